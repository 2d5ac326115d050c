package com.elvivik.android.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.elvivik.android.data.wis.Recipe;
import com.elvivik.android.data.wis.ShowcaseProduct;
import com.elvivik.android.data.wis.TrendingReport;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.storemode.ReportType;
import com.elvivik.android.handler.home.HomeContent;
import com.elvivik.android.service.RequestFactory.RequestType;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A service layer class for communication with the
 * Wis APIs.
 */
 final public class WisServices extends TargetServices {

	private static final String LOG_TAG = LogUtils.getLogTag(WisServices.class);
	
	/**
	 * Default page size when the caller passes no limit. Trending requests always send it as a
	 * fixed limit.
	 */
	private static final String SHOWCASE_LIMIT = "12";
	/**
	 * Sent as "min" on every top-deals and showcase request, whatever limit the caller chose.
	 */
	private static final String SHOWCASE_MIN = "6";
	/**
	 * Placeholder tokens in the configured URL templates, replaced before any query parameters are
	 * appended.
	 */
	private static final String REPLACE_STORE_ID = "{storeId}";
	private static final String REPLACE_REPORT_TYPE_ID = "{reportTypeId}";
	private static final String REPLACE_RECIPE_CATEGORY = "{category}";
	
    private static final String PARAM_STORE_ID = "store_id";
	private static final String PARAM_MIN = "min";
	private static final String PARAM_LIMIT = "limit";
	private static final String PARAM_CATEGORY_IDS = "category_ids";


	/**
	 * Only static calls; never instantiated.
	 */
	private WisServices() {
	}
	
	/**
	 * Perform api call for retrieving config for the home page.
	 * @throws AppException
	 */
	public static HomeContent getWisConfig(Context context) throws AppException {
		String url = getConfiguration().getServiceUrls().getWisConfigAndroidUrl();
		logUrl(url);
		
		return performGsonRequest(RequestType.GET, context, url, null, null, HomeContent.class);
	}
	
	/**
	 * Perform api call for retrieving list of Recipes.
	 * @throws AppException
	 */
	public static List<Recipe> getRecipes(Context context) throws AppException {
		String url = getConfiguration().getServiceUrls().getWisRecipesUrl();
		logUrl(url);
		
		// The anonymous TypeToken subclass keeps the List<Recipe> element type that erasure would
		// drop, so Gson builds Recipe objects rather than generic maps.
		Type responseType = new TypeToken<List<Recipe>>() {}.getType();
		GsonTypedConverter<List<Recipe>> converter = new GsonTypedConverter<List<Recipe>>(responseType);
		return performGsonRequest(RequestType.GET, context, url, null, converter, false);
	}
	
	/**
	 * Perform api call for retrieving list of Recipes by category.
	 * @throws AppException
	 */
	public static List<Recipe> getRecipeCategory(Context context, String category) throws AppException {
		TargetUrl url = new TargetUrl(getConfiguration().getServiceUrls().getWisRecipeCategoryUrl());
		// The category goes into the {category} placeholder of the configured template.
		url.replace(REPLACE_RECIPE_CATEGORY, category);
		String urlString = url.getUrl();
		logUrl(urlString);
		
		Type responseType = new TypeToken<List<Recipe>>() {}.getType();
		GsonTypedConverter<List<Recipe>> converter = new GsonTypedConverter<List<Recipe>>(responseType);
		return performGsonRequest(RequestType.GET, context, urlString, null, converter, false);
	}
	
	/**
	 * Perform api call to request a list of top deals.
	 * @param storeId the store id (required)
	 * @param limit the max number of results to fetch (optional)
	 * @param categoryIds the comma delimited list of category ids to filter on (optional)
	 * @throws AppException
	 */
	public static List<ShowcaseProduct> getTopDeals(Context context, String storeId, 
			Integer limit, String categoryIds) throws AppException {
		String mUrl = getConfiguration().getServiceUrls().getWisTopDealsUrl();

		// A null limit falls back to 12. For example, null gives limit=12&min=6, and 3 gives
		// limit=3&min=6.
		String limitStr = (limit == null) ? SHOWCASE_LIMIT : limit.toString();
		String url = new TargetUrl(mUrl)
				.replace(REPLACE_STORE_ID, storeId)
				.optAppendParam(PARAM_LIMIT, limitStr)
				.optAppendParam(PARAM_MIN, SHOWCASE_MIN)
				.optAppendParam(PARAM_CATEGORY_IDS, categoryIds)
				.getUrl();
		logUrl(url);

		Type responseType = new TypeToken<List<ShowcaseProduct>>() {}.getType();
		GsonTypedConverter<List<ShowcaseProduct>> converter 
			= new GsonTypedConverter<List<ShowcaseProduct>>(responseType);
		return performGsonRequest(RequestType.GET, context, url, null, converter, false);
	}

	/**
	 * Perform api call for retrieving list of clearance products.
	 * @param storeId the store id (optional)
	 * @param limit the max number of resources to return (optional)
	 * @throws AppException
	 */
	public static List<ShowcaseProduct> getClearanceProducts(Context context,
			String storeId, Integer limit)
			throws AppException {
		String mUrl = getConfiguration().getServiceUrls().getWisClearanceUrl();

		// Unlike top deals and showcase, there is no default limit here: a null limit is passed on
		// as null, and storeId is optional.
		String url = new TargetUrl(mUrl)
				.optAppendParam(PARAM_STORE_ID, storeId)
				.optAppendParam(PARAM_LIMIT, (limit == null) ? null : limit.toString())
				.getUrl();
		logUrl(url);

		Type responseType = new TypeToken<List<ShowcaseProduct>>() {
		}.getType();
		GsonTypedConverter<List<ShowcaseProduct>> converter = new GsonTypedConverter<List<ShowcaseProduct>>(
				responseType);
		return performGsonRequest(RequestType.GET, context, url, null,
				converter, false);
	}
	
	/**
	 * Perform api call for retrieving list of Showcase products.
	 * @param storeId the store id (required)
	 * @param categoryIds the comma delimited list of category ids to filter on (optional)
	 * @throws AppException
	 */
	public static List<ShowcaseProduct> getShowcaseProducts(Context context, 
			String storeId, Integer limit, String categoryIds, String carouselKey) throws AppException {
		final String mUrl;
		
		// A valid carousel key switches to that carousel's endpoint; otherwise the generic
		// showcase endpoint is used.
		if (StringUtils.isValid(carouselKey)) {
			mUrl = getConfiguration().getServiceUrls().getWisCustomCarouselUrl(carouselKey);
		} else {
			mUrl = getConfiguration().getServiceUrls().getWisShowcaseUrl();			
		}
		
		// With no configured URL, no request is made and null is returned, so callers must handle
		// null as well as a list.
		if (mUrl != null) {
			String limitStr = (limit == null) ? SHOWCASE_LIMIT : limit.toString();
			String url = new TargetUrl(mUrl)
					.replace(REPLACE_STORE_ID, storeId)
					.optAppendParam(PARAM_LIMIT, limitStr)
					.optAppendParam(PARAM_MIN, SHOWCASE_MIN)
					.optAppendParam(PARAM_CATEGORY_IDS, categoryIds)
					.getUrl();
			logUrl(url);
			
			Type responseType = new TypeToken<List<ShowcaseProduct>>() {}.getType();
			GsonTypedConverter<List<ShowcaseProduct>> converter 
				= new GsonTypedConverter<List<ShowcaseProduct>>(responseType);
			return performGsonRequest(RequestType.GET, context, url, null, converter, false);
		}
		
		return null;
	}
	
	/**
	 * Perform api call to get a single trending report for a given report type.
	 * @param reportType the report type whose trending report to fetch
	 * @throws AppException
	 */
	public static TrendingReport getTrendingReport(Context context, String storeId, 
			ReportType reportType) throws AppException {
		// Both the report type id and the store id are substituted, and the limit is always 12
		// rather than caller-controlled.
		String mUrl = getConfiguration().getServiceUrls().getWisTrendingByReportType();
		
		String url = new TargetUrl(mUrl)
				.replace(REPLACE_REPORT_TYPE_ID, reportType.getReportTypeId())
				.replace(REPLACE_STORE_ID, storeId)
				.optAppendParam(PARAM_LIMIT, SHOWCASE_LIMIT)
				.getUrl();
		logUrl(url);
		
		Type responseType = new TypeToken<TrendingReport>() {}.getType();
		GsonTypedConverter<TrendingReport> converter 
			= new GsonTypedConverter<TrendingReport>(responseType);
		return performGsonRequest(RequestType.GET, context, url, null, converter, false);
	}

	/**
	 * Perform api call to get a single trending report for all report types.
	 * Returns one trending report which contains all products retrieved from the call.
	 * 
	 * @param storeId the store id
	 * @throws AppException
	 */
	public static TrendingReport getTrendingReportsComposite(Context context, String storeId) throws AppException {
		String mUrl = getConfiguration().getServiceUrls().getWisTrendingCompositeUrl();

		String url = new TargetUrl(mUrl)
				.replace(REPLACE_STORE_ID, storeId)
				.optAppendParam(PARAM_LIMIT, SHOWCASE_LIMIT)
				.getUrl();
		logUrl(url);
		
		// This endpoint answers with a list of reports, which is merged into one TrendingReport.
		Type responseType = new TypeToken<List<TrendingReport>>() {}.getType();
		GsonTypedConverter<List<TrendingReport>> converter 
			= new GsonTypedConverter<List<TrendingReport>>(responseType);
		List<TrendingReport> trendingReports
				= performGsonRequest(RequestType.GET, context, url, null,
				converter, false);

		return new TrendingReport(trendingReports);
	}
}
