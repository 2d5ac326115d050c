/*
 * Collects the weekly-ad service endpoints and two plain string settings from one configuration
 * JSON object. The constructor builds a ServiceEndpointUrl for each endpoint key, giving each the
 * same object and the same WeeklyAdOverrides. It keeps the Environment so that every URL getter
 * resolves its endpoint through getUrl when called. The two string settings are read only when
 * present, and their getters return an empty string when StringUtils.isValid rejects the stored
 * value. The key constants are also used by WeeklyAdOverrides, so one name identifies a setting
 * both in the base config and in its overrides.
 */
package com.elvivik.android.service.config;

import com.elvivik.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyAd
{
	/**
	 * These strings are the JSON keys themselves. Changing one changes the key looked up both here
	 * and in WeeklyAdOverrides.build.
	 */
	public static final String BROWSE_SHOPLOCAL = "browse_shoplocal";
	public static final String BROWSEITEMS_SHOPLOCAL = "browseitems_shoplocal";
	public static final String PRODUCT_DETAIL_SHOPLOCAL = "productDetail_shoplocal";
	public static final String SEARCH_SHOPLOCAL = "search_shoplocal";
	public static final String SHOPLOCAL_STORES = "shoplocal_stores";
	public static final String SHOPLOCAL_PROMOTIONS = "shoplocal_promotions";
	
	/**
	 * Plain string settings, unlike the endpoint keys around them.
	 */
	public static final String WEEKLY_AD_PREVIEW_HASH = "weekly_ad_preview_hash";
	public static final String WEEKLY_AD_BLACK_FRIDAY_PROMO = "weekly_ad_black_friday_promo";

	public static final String AKQA_STORE_SLUG = "akqa_store_slug";
	public static final String AKQA_CATEGORIES = "akqa_categories";
	public static final String AKQA_PRODUCT_LIST = "akqa_product_list";
	public static final String AKQA_PRODUCT_SEARCH = "akqa_product_search";
	public static final String AKQA_PRODUCT_DETAILS = "akqa_product_details";
	/**
	 * The JSON key is this value, "akqa_store_promotion_pages", not the constant's name.
	 */
	public static final String AGGREGATED_WEEKLY_ADS_PROMOTION_PAGES = "akqa_store_promotion_pages";
	public static final String AGGREGATED_WEEKLY_ADS = "weekly_ad_aggregate";
	public static final String AKQA_STORE_PROMOTIONS = "akqa_store_promotions";
	
	
	private ServiceEndpointUrl mBrowse_shoplocal;
	private ServiceEndpointUrl mBrowseitems_shoplocal;
	private ServiceEndpointUrl mProductDetail_shoplocal;
	private ServiceEndpointUrl mSearch_shoplocal;
	private ServiceEndpointUrl mShoplocalStores;
	private ServiceEndpointUrl mShoplocalPromotions;

	private String mWeeklyAdPreviewHash;
	private String mWeeklyAdBlackFridayPromo;
	
	private ServiceEndpointUrl mAKQAStoreSlug;
	private ServiceEndpointUrl mAKQAStorePromotions;
	private ServiceEndpointUrl mAKQACategories;
	private ServiceEndpointUrl mAKQAProductListings;
	private ServiceEndpointUrl mAKQAProductSearch;
	private ServiceEndpointUrl mAKQAProductDetail;
	private ServiceEndpointUrl mAggregatedWeeklyAds;
	private ServiceEndpointUrl mAggregatedWeeklyAdsPromotionPages;
	
	/**
	 * Only stored here, not resolved. Each URL getter passes it to getUrl on every call.
	 */
	private Environment mEnvironment;
	
	public WeeklyAd(JSONObject weeklyAdJSONObject, Environment environment, WeeklyAdOverrides overrides) throws JSONException
	{
		mEnvironment = environment;

		// Every endpoint receives the raw object, its key and the overrides. What happens when a
		// key is absent is decided by ServiceEndpointUrl.
		mBrowse_shoplocal = new ServiceEndpointUrl(weeklyAdJSONObject, BROWSE_SHOPLOCAL, overrides);
		mBrowseitems_shoplocal = new ServiceEndpointUrl(weeklyAdJSONObject, BROWSEITEMS_SHOPLOCAL, overrides);
		mProductDetail_shoplocal = new ServiceEndpointUrl(weeklyAdJSONObject, PRODUCT_DETAIL_SHOPLOCAL, overrides);
		mSearch_shoplocal = new ServiceEndpointUrl(weeklyAdJSONObject, SEARCH_SHOPLOCAL, overrides);
		mShoplocalStores = new ServiceEndpointUrl(weeklyAdJSONObject, SHOPLOCAL_STORES, overrides);
		mShoplocalPromotions = new ServiceEndpointUrl(weeklyAdJSONObject, SHOPLOCAL_PROMOTIONS, overrides);

		// The has checks leave a field null when its key is missing. The getters then fall back to
		// an empty string.
		if (weeklyAdJSONObject.has(WEEKLY_AD_PREVIEW_HASH)) { mWeeklyAdPreviewHash = weeklyAdJSONObject.getString(WEEKLY_AD_PREVIEW_HASH); }
		if (weeklyAdJSONObject.has(WEEKLY_AD_BLACK_FRIDAY_PROMO)) { mWeeklyAdBlackFridayPromo = weeklyAdJSONObject.getString(WEEKLY_AD_BLACK_FRIDAY_PROMO); }
		
		mAKQAStoreSlug = new ServiceEndpointUrl(weeklyAdJSONObject, AKQA_STORE_SLUG, overrides);
		mAKQAStorePromotions = new ServiceEndpointUrl(weeklyAdJSONObject, AKQA_STORE_PROMOTIONS, overrides);
		mAKQACategories = new ServiceEndpointUrl(weeklyAdJSONObject, AKQA_CATEGORIES, overrides);
		mAKQAProductListings = new ServiceEndpointUrl(weeklyAdJSONObject, AKQA_PRODUCT_LIST, overrides);
		mAKQAProductSearch = new ServiceEndpointUrl(weeklyAdJSONObject, AKQA_PRODUCT_SEARCH, overrides);
		mAKQAProductDetail = new ServiceEndpointUrl(weeklyAdJSONObject, AKQA_PRODUCT_DETAILS, overrides);
		mAggregatedWeeklyAds = new ServiceEndpointUrl(weeklyAdJSONObject, AGGREGATED_WEEKLY_ADS, overrides);
		mAggregatedWeeklyAdsPromotionPages = new ServiceEndpointUrl(weeklyAdJSONObject, AGGREGATED_WEEKLY_ADS_PROMOTION_PAGES, overrides);
		
	}
	
	public String getBrowse_shoplocal()
	{
		// Each call resolves the URL again against the stored environment.
		return mBrowse_shoplocal.getUrl(mEnvironment);
	}
	
	public String getBrowseitems_shoplocal()
	{
		return mBrowseitems_shoplocal.getUrl(mEnvironment);
	}
	
	public String getProductDetail_shoplocal()
	{
		return mProductDetail_shoplocal.getUrl(mEnvironment);
	}
	
	public String getSearch_shoplocal()
	{
		return mSearch_shoplocal.getUrl(mEnvironment);
	}
	
	public String getShoplocalStores()
	{
		return mShoplocalStores.getUrl(mEnvironment);
	}
	
	public String getShoplocalPromotions()
	{
		return mShoplocalPromotions.getUrl(mEnvironment);
	}
	
	public String getWeeklyAdPreviewHash()
	{
		// Returns the stored hash only when StringUtils.isValid accepts it, otherwise "".
		return StringUtils.isValid(mWeeklyAdPreviewHash) ? mWeeklyAdPreviewHash : "";
	}
	
	public String getWeeklyAdBlackFridayPromoCode()
	{
		// Same fallback as the preview hash: "" unless StringUtils.isValid accepts the stored
		// code.
		return StringUtils.isValid(mWeeklyAdBlackFridayPromo) ? mWeeklyAdBlackFridayPromo : "";
	}
	
	public String getAKQAStoreSlug()
	{
		return mAKQAStoreSlug.getUrl(mEnvironment);
	}
	
	public String getAKQAStorePromotions()
	{
		return mAKQAStorePromotions.getUrl(mEnvironment);
	}
	
	public String getAKQACategories()
	{
		return mAKQACategories.getUrl(mEnvironment);
	}
	
	public String getAKQAProductListings()
	{
		return mAKQAProductListings.getUrl(mEnvironment);
	}
	
	public String getAKQAProductSearch()
	{
		return mAKQAProductSearch.getUrl(mEnvironment);
	}
	
	public String getAKQAProductDetail()
	{
		return mAKQAProductDetail.getUrl(mEnvironment);
	}
	
	/**
	 * Backed by the key "akqa_store_promotion_pages".
	 */
	public String getAggregatedWeeklyAdsPromotionPages()
	{
		return mAggregatedWeeklyAdsPromotionPages.getUrl(mEnvironment);
	}
	
	/**
	 * Backed by the key "weekly_ad_aggregate".
	 */
	public String getAggregatedWeeklyAds()
	{
		return mAggregatedWeeklyAds.getUrl(mEnvironment);
	}
}
