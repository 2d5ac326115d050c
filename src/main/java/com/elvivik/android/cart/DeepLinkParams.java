/*
 * Parses the query string of a deep-link URL once, in the constructor, and copies recognised
 * parameters into public fields that start as empty strings, false or -1. Names are matched
 * case-insensitively, and several names can feed the same field. Because each pair is checked in
 * URL order, a repeated or aliased name overwrites the earlier value. The adurl value is also
 * written to UrlRouter.AD_URL, a static field that outlives this object; UrlRouter.isAdFlow reads
 * it and UrlRouter.resetAdFlow clears it.
 */
package com.elvivik.android.cart;

import android.net.UrlQuerySanitizer;

import com.elvivik.android.util.LogUtils;

import java.util.List;
import java.util.Locale;

/**
 * Holds all params from DeepLinkUrl
 */
public class DeepLinkParams {

	private static final String FACETS = "facets";

	private static final String CT = "ct";

	private static final String TCIN = "tcin";

	private static final String PRODUCT = "product";

	private static final String CAT = "cat";

	private static final String NODE = "node";

	private static final String MINIMUM_PRICE = "minimumprice";

	private static final String MAXIMUM_PRICE = "maximumprice";

	private static final String FILTER = "filter";

	private static final String PRODUCT_ID = "productid";

	private static final String APP_CATEGORY_NAME = "app_category_name";

	private static final String NAME = "name";

	private static final String ORDER_ITEM_ID = "oi";

	private static final String TAG = LogUtils.getLogTag(DeepLinkParams.class);

	private static final String KEYWORDS = "keywords";

	private static final String URL = "url";

	private static final String ADURL = "adurl";

	private static final String PRODUCT_DETAIL = "product_detail";

	private static final String TITLE = "title";

	private static final String ACTION = "action";

	/**
	 * Stays in campaignPosition when no campaign parameter appears or none of its values parses as
	 * an int.
	 */
	private static final int NO_CAMPAIGN_POSITION = -1;

	private static final String CAMPAIGN = "campaign";

	private static final String ASIN = "asin";

	private static final String BRAND = "brand";

	private static final String SEARCH_TYPE = "searchtype";

	private static final String WEEKLY_AD = "weeklyad";

	private static final String SPU = "spu";

	private static final String FP = "fp";

	/*
	 * Parameters that must be treated with space legal parameters. i.e spaces in the parameters would
	 * not be treated as stop characters when parsing them.
	 */
	private static final String[] PARAMS_ALLOW_SPACE = { BRAND, NAME, KEYWORDS };

	/**
	 * Set only by a title parameter whose value equals product_detail ignoring case; any other
	 * title value sets it back to false.
	 */
	public boolean isProductDetail;

	public String category = "";

	public String keywords = "";

	public String parentName = "";

	public  String tcin = "";

	public  String minimumPrice = "";

	public  String maximumPrice = "";

	public  String filter = "";

	public String action = "";

	public int campaignPosition = NO_CAMPAIGN_POSITION;

	public String brand = "";

	public String facetValue = "";

	public String orderItemId = "";

	public String fp = "";

	public boolean searchTypeIsWeeklyAd;

	public boolean spu;

	public String urlParam = "";

  public String adUrlParam = "";


	/**
	 * Parses the query parameters of a deep link url.
	 * 
	 * @param target raw url string passed in the form of an URL.
	 */
	public DeepLinkParams(String target) {
		LogUtils.LOGD(TAG, "Target URL: " + target);

		UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
		// Keeps parameters that are not registered; without this the list would hold only the
		// three space-legal names.
		sanitizer.setAllowUnregisteredParamaters(true);
		for (String param : PARAMS_ALLOW_SPACE) {
			// Spaces in brand, name and keywords values are kept as part of the value rather than
			// being treated as stop characters.
			sanitizer.registerParameter(param, UrlQuerySanitizer.getSpaceLegal());
		}
		sanitizer.parseUrl(target);
		List<UrlQuerySanitizer.ParameterValuePair> list = sanitizer.getParameterList();

		String name = "";
		String value = "";
		for (UrlQuerySanitizer.ParameterValuePair parameterValuePair : list) {

			// Only the name is lowercased, so "TCIN=AbC" matches tcin and stores "AbC" unchanged.
			name = parameterValuePair.mParameter.toLowerCase(Locale.US);
			value = parameterValuePair.mValue;

			/*
			 * Identifies whether it is product detail or not by comparing it with PRODUCT_DETAIL
			 */
			if (name.equals(TITLE)) {
				String titleName = value.toLowerCase(Locale.US);
				isProductDetail = titleName.equals(PRODUCT_DETAIL);
			}

			// For "?cat=5&node=7", category ends as "7", because the later pair overwrites the
			// earlier one.
			if (name.equals(CAT) || name.equals(NODE)) {
				category = value;
			}

			if (name.equals(KEYWORDS)) {
				keywords = value;
			}

			if (name.equals(FACETS)) {
				facetValue = value;
			}

			// Any of four names fills tcin; with "?asin=1&tcin=2" the result is "2".
			if (name.equals(TCIN) || name.equals(ASIN) || name.equals(PRODUCT)
					|| name.equals(PRODUCT_ID)) {
				tcin = value;
			}

			if (name.equals(APP_CATEGORY_NAME) || name.equals(NAME)) {
				parentName = value;
			}

			if (name.equals(MINIMUM_PRICE)) {
				minimumPrice = value;
			}

			if (name.equals(MAXIMUM_PRICE)) {
				maximumPrice = value;
			}

			if (name.equals(FILTER)) {
				filter = value;
			}

			if (name.equals(ACTION)) {
				action = value;
			}

			if (name.equals(CAMPAIGN)) {
				// A value that is not a valid int is ignored.
				try {
					// For example, "campaign=3" gives 3, while "campaign=x" leaves the previous
					// value, either -1 or an earlier valid number.
					campaignPosition = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					LogUtils.LOGD(TAG, "Invalid campaign value: " + value);
				}
			}

			if (name.equals(BRAND)) {
				brand = value;
			}

			// Only ever set to true, so a later searchtype value that is not weeklyad does not
			// clear it.
			if (name.equals(SEARCH_TYPE) && value.equalsIgnoreCase(WEEKLY_AD)) {
				searchTypeIsWeeklyAd = true;
			}

			if (name.equals(ORDER_ITEM_ID)) {
				orderItemId = value;
			}

			if (name.equals(FP)) {
				fp = value;
			}
			
			if (name.equals(SPU)) {
			    // Any value other than "true" (ignoring case), such as "yes", sets spu to false,
			    // and the last spu pair wins.
			    if (value.equalsIgnoreCase("true")) {
                    spu = true;
                }
			    else {
			        spu = false;
			    }
			}

			if (name.equals(URL)) {
			    urlParam = value;
			}

	           if (name.equals(ADURL)) {
	                // Writes static state shared with UrlRouter, so the ad flow stays active for
	                // later links until resetAdFlow is called.
	                UrlRouter.AD_URL = value;
	                adUrlParam = value;
	            }

		}
	}
}
