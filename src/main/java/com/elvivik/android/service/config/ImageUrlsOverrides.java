/*
 * Turns the "imageUrls" section of the overrides into per-environment image URLs. The constructor
 * only forwards the full JSON to the superclass. build is the hook that receives one section with
 * its applyTo value; for each of the seven ImageUrls keys present, it passes that key's nested
 * object, applyTo and the key to parseServiceUrl. Keys not listed in build are never read.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Example Usage:
 * 
 * {
 * 		...
 * 		"overrides": [
 * 			{
 * 				"imageUrls" : {
 * 			    	"catIcon":{"mock" : "http://images.example/mock",
 * 			    			   "debug" : "http://images.example/debug"},
 * 
 *                  "catIconhdpi":{ "mock":"http://catIconhdpi/mock",
 *                                  "debug":"http://catIconhdpi/debug"
 *                                }
 * 			    }
 * 		    }
 *      ]
 * }
 */

public class ImageUrlsOverrides extends AOverrides {

	public ImageUrlsOverrides(JSONObject json) throws JSONException {
		super(json);
	}

	@Override
	public String getName(){
		return "imageUrls";
	}

	@Override
	protected void build(JSONObject json, String applyTo) throws JSONException{
		// A listed key must hold a JSON object, as in the example above; getJSONObject throws
		// JSONException if it holds a plain string instead.
		if(json.has(ImageUrls.CAT_ICON)){
			parseServiceUrl(json.getJSONObject(ImageUrls.CAT_ICON), applyTo, ImageUrls.CAT_ICON);
		}

		if(json.has(ImageUrls.CAT_ICON_HDPI)){
			parseServiceUrl(json.getJSONObject(ImageUrls.CAT_ICON_HDPI), applyTo, ImageUrls.CAT_ICON_HDPI);
		}

		if(json.has(ImageUrls.CAT_ICON_XHDPI)){
			parseServiceUrl(json.getJSONObject(ImageUrls.CAT_ICON_XHDPI), applyTo, ImageUrls.CAT_ICON_XHDPI);
		}

		if(json.has(ImageUrls.M_EVEREST_PRODUCT)){
			parseServiceUrl(json.getJSONObject(ImageUrls.M_EVEREST_PRODUCT), applyTo, ImageUrls.M_EVEREST_PRODUCT);
		}

    if(json.has(ImageUrls.STORE_PICTURE)){
      parseServiceUrl(json.getJSONObject(ImageUrls.STORE_PICTURE), applyTo, ImageUrls.STORE_PICTURE);
    }

    if(json.has(ImageUrls.VARIATION_SWATCH)){
      parseServiceUrl(json.getJSONObject(ImageUrls.VARIATION_SWATCH), applyTo, ImageUrls.VARIATION_SWATCH);
    }

		if(json.has(ImageUrls.SCENE7)){
			parseServiceUrl(json.getJSONObject(ImageUrls.SCENE7), applyTo, ImageUrls.SCENE7);
		}
	}

}
