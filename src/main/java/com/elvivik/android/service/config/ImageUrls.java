/*
 * Wraps each image URL key in a ServiceEndpointUrl built from the JSON and the shared
 * ImageUrlsOverrides, then resolves it on demand. Every getter calls getUrl with the stored
 * Environment rather than returning a cached string. Seven endpoints are kept, one per key
 * constant. ImageUrls itself reads no override values; it only passes the overrides object along.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUrls {

	/**
	 * These strings are shared with ImageUrlsOverrides.build, which looks up the same keys in an
	 * override section, so renaming one changes both the default and the override lookup.
	 */
	public static final String CAT_ICON = "catIcon";
	public static final String CAT_ICON_HDPI = "catIconhdpi";
	public static final String CAT_ICON_XHDPI = "catIconxhdpi";
	public static final String M_EVEREST_PRODUCT = "meverestproduct";
	public static final String STORE_PICTURE = "storepicture";
  public static final String VARIATION_SWATCH = "variationSwatch";
	public static final String SCENE7 = "scene7";

	/**
	 * Stored only to pass to getUrl from each getter.
	 */
	private Environment mEnvironment;
	private ServiceEndpointUrl mCatIcon;
	private ServiceEndpointUrl mCatIconhdpi;
	private ServiceEndpointUrl mCatIconxhdpi;
	private ServiceEndpointUrl mMeverestproduct;
	private ServiceEndpointUrl mStorepicture;
  private ServiceEndpointUrl mVariationSwatch;
	private ServiceEndpointUrl mScene7;


	/**
	 * Any JSONException raised while building an endpoint propagates and aborts construction.
	 */
	public ImageUrls(JSONObject json, Environment environment, ImageUrlsOverrides overrides) throws JSONException{
		mEnvironment = environment;
		mCatIcon = new ServiceEndpointUrl(json, CAT_ICON, overrides);
		mCatIconhdpi = new ServiceEndpointUrl(json, CAT_ICON_HDPI, overrides);
		mCatIconxhdpi = new ServiceEndpointUrl(json, CAT_ICON_XHDPI, overrides);
		mMeverestproduct = new ServiceEndpointUrl(json, M_EVEREST_PRODUCT, overrides);
		mStorepicture = new ServiceEndpointUrl(json, STORE_PICTURE, overrides);
    mVariationSwatch = new ServiceEndpointUrl(json, VARIATION_SWATCH, overrides);

		mCatIcon = new ServiceEndpointUrl(json, CAT_ICON, overrides);
		mCatIconhdpi = new ServiceEndpointUrl(json, CAT_ICON_HDPI, overrides);
		mCatIconxhdpi = new ServiceEndpointUrl(json, CAT_ICON_XHDPI, overrides);
		mMeverestproduct = new ServiceEndpointUrl(json, M_EVEREST_PRODUCT, overrides);
		mStorepicture = new ServiceEndpointUrl(json, STORE_PICTURE, overrides);

		mScene7 = new ServiceEndpointUrl(json, SCENE7, overrides);
	}

	public String getCatIcon(){ return mCatIcon.getUrl(mEnvironment); }

	public String getCatIconhdpi(){	return mCatIconhdpi.getUrl(mEnvironment); }

	public String getCatIconxhdpi(){ return mCatIconxhdpi.getUrl(mEnvironment); }

  public String getMeverestproduct(){ return mMeverestproduct.getUrl(mEnvironment); }

	public String getStorepicture(){ return mStorepicture.getUrl(mEnvironment); }

  public String getVariationSwatch(){   return mVariationSwatch.getUrl(mEnvironment);   }

	public String getScene7(){ return mScene7.getUrl(mEnvironment); }

}
