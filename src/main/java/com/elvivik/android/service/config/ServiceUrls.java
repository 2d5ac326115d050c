/*
 * Turns one service-configuration JSON object into endpoint holders and numeric store settings,
 * and answers getter calls by resolving them for a fixed Environment. The constructor is the only
 * place parsing happens, and every field it sets is final. Each URL getter asks its
 * ServiceEndpointUrl for the URL of the stored environment at call time. Each numeric or list
 * getter routes the parsed value through the shared ServiceUrlsOverrides together with that
 * environment. Custom carousel endpoints are stored as a name-to-endpoint list and found by a
 * case-insensitive name search.
 */
package com.elvivik.android.service.config;

import com.elvivik.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to access service URLs.
 */
public class ServiceUrls {

    private static final String LOG_TAG = LogUtils.getLogTag(ServiceUrls.class);

    /**
     * The string constants below are the JSON keys the constructor reads, and they are also the
     * names used in OVERRIDE_ENDPOINTS and passed to each ServiceEndpointUrl.
     */
    public static final String STORE_COUNT = "storecount";
    public static final String FIATS_RADIUS = "fiatsRadius";
    public static final String FIATS_STORE_COUNT = "fiatsStoreCount";
    public static final String FIATS_AVAILABILITY_STORE_COUNT = "fiatsAvailabilityStoreCount";
    public static final String STORE_IDS_TO_IGNORE = "storeIdsToIgnore";
    public static final String REVIEW_COMMENT = "reviewcomment";
    public static final String REVIEW_VOTE_HELPFUL = "reviewvotehelpful";
    public static final String REVIEW_REPORT_ABUSE = "reviewreportabuse";
    public static final String REVIEW_CREATE = "writereview";
    public static final String REVIEW_EXISTS = "reviewexistance";
    public static final String FIATS_AVAILABILITY = "fiatsAvailability";
    public static final String FIATS_ZIPCODE = "fiatsZipcode";
    public static final String FIATS_CITY_STATE = "fiatsCityState";
    public static final String FINDSTORE = "findstore";
    public static final String FINDSTORE_FEATURES = "findstoreFeatures";
    public static final String SEARCH_OVERRIDES = "search_overrides";
    public static final String BARCODESEARCH = "barcodesearch";
    public static final String REDIRECTSEARCH_WITH_BROWSENODE = "redirectsearchwithbrowsenode";
    public static final String BROWSEITEMS_V2 = "browseitems_v2";
    public static final String BROWSEITEMS_ENDECAID_V2 = "browseitems_endecaId_v2";
    public static final String BROWSE = "browse";
    public static final String PRODUCTDETAIL_V2 = "productdetail_v2";
    public static final String PRODUCT_DETAIL_V3 = "productdetail_v3";
    public static final String ITEMSEARCH_V2 = "itemsearch_v2";
    public static final String PRODUCTREVIEWS_V2 = "productreviews_v2";
    public static final String STORE_BY_NUMBER = "storeByNumber";
    public static final String PRODUCTRECOMMENDATIONS = "productrecommendations";
    public static final String RRPRODUCTRECOMMENDATIONS = "rrproductrecommendations";
    public static final String PRODUCT_CATEGORIES_CACHE = "productCategoriesCache";
    public static final String TYPE_AHEAD = "typeahead";
    public static final String CITY_STATE = "geocode";
    public static final String SALEABLE_QUANTITY_BY_LOCATION = "saleablequantitybylocation";
    public static final String STORE_PROMOTIONS = "storePromotions";
    /**
     * Still parsed into mWisConfig and listed in OVERRIDE_ENDPOINTS, so a config object must keep
     * serving this key for as long as the constructor reads it.
     */
    @Deprecated
    public static final String WIS_CONFIG = "wisConfig";
    public static final String WIS_CONFIG_ANDROID = "wisConfig_android";
    public static final String WIS_RECIPES = "wisRecipes";
    public static final String WIS_RECIPE_CATEGORY = "wisRecipeCategory";
    public static final String WIS_TOP_DEALS = "wisTopDeals";
    public static final String WIS_SHOWCASE = "wisShowcase";
    public static final String WIS_CLEARANCE = "wisClearance";
    public static final String WIS_CUSTOM_CAROUSEL_SERVICES = "wisNewCustomCarouselServices";
    public static final String WIS_TRENDING_BY_REPORT_TYPE = "wisTrendingByReportType";
    public static final String WIS_TRENDING_COMPOSITE = "wisTrendingComposite";
    @Deprecated
    public static final String WIS_TRENDING_FLAT_COMPOSITE = "wisTrendingFlatComposite";
    public static final String WARRANTY_STATIC = "warranty_static";
    public static final String NUTRITION_FACTS_STATIC = "nutritionFacts";
    public static final String DRUG_FACTS_STATIC = "drugFacts";
    public static final String ENERGY_GUIDE_STATIC = "energyGuide";
    public static final String STATIC_CONTENT = "staticContent";

    /**
     * Used when "fiatsRadius" is missing from the service URL configuration.
     */
    private static final int DEFAULT_FIATS_RADIUS = 200;

    /**
     * Used when "fiatsStoreCount" is absent, so a config without that key yields 30 before any
     * override is applied.
     */
    private static final int DEFAULT_FIATS_STORE_COUNT = 30;

    /**
     * Used when "fiatsAvailabilityStoreCount" is absent, so a config without that key yields 20
     * before any override is applied.
     */
    private static final int DEFAULT_FIATS_AVAILABILITY_STORE_COUNT = 20;

    /**
     * These are the endpoints whose URLs can be overridden.
     */
    public static final String[] OVERRIDE_ENDPOINTS = {
            BARCODESEARCH,
            BROWSE,
            BROWSEITEMS_V2,
            BROWSEITEMS_ENDECAID_V2,
            REDIRECTSEARCH_WITH_BROWSENODE,
            FIATS_AVAILABILITY,
            FIATS_CITY_STATE,
            FIATS_ZIPCODE,
            FINDSTORE,
            FINDSTORE_FEATURES,
            ITEMSEARCH_V2,
            SEARCH_OVERRIDES,
            PRODUCTDETAIL_V2,
            PRODUCT_DETAIL_V3,
            PRODUCTRECOMMENDATIONS,
            PRODUCTREVIEWS_V2,
            REVIEW_COMMENT,
            REVIEW_CREATE,
            REVIEW_EXISTS,
            REVIEW_REPORT_ABUSE,
            REVIEW_VOTE_HELPFUL,
            STORE_BY_NUMBER,
            PRODUCT_CATEGORIES_CACHE,
            TYPE_AHEAD,
            CITY_STATE,
            WARRANTY_STATIC,
            WIS_CONFIG,
            WIS_CONFIG_ANDROID,
            WIS_RECIPES,
            WIS_RECIPE_CATEGORY,
            WIS_TOP_DEALS,
            WIS_CLEARANCE,
            WIS_SHOWCASE,
            WIS_TRENDING_BY_REPORT_TYPE,
            WIS_TRENDING_COMPOSITE,
            WIS_TRENDING_FLAT_COMPOSITE
    };

    /**
     * The same overrides object is handed to every ServiceEndpointUrl built from the top-level
     * JSON, and it is consulted again on each numeric or list getter call.
     */
    private final ServiceUrlsOverrides mOverrides;
    /**
     * Fixed at construction and passed to every getUrl and override call, so one instance always
     * answers for a single environment.
     */
    private final Environment mEnvironment;
    /**
     * Read with getInt and no default, so the constructor throws JSONException when "storecount"
     * is absent or not numeric.
     */
    private final int mStoreCount;
    private final int mFiatsRadius;
    private final int mFiatsStoreCount;
    private final int mFiatsAvailabilityStoreCount;
    /**
     * Stays empty when "storeIdsToIgnore" is absent; it is filled only in the constructor and
     * never cleared afterwards.
     */
    private final List<String> mStoreIdsToIgnore = new ArrayList<String>();
    private final ServiceEndpointUrl mReviewCreate;
    private final ServiceEndpointUrl mReviewReportAbuse;
    private final ServiceEndpointUrl mReviewVoteHelpful;
    private final ServiceEndpointUrl mReviewComment;
    private final ServiceEndpointUrl mReviewExists;
    private final ServiceEndpointUrl mBrowse;
    private final ServiceEndpointUrl mBrowseItemsV2;
    private final ServiceEndpointUrl mBrowseItemsWithEndecaIdV2;
    private final ServiceEndpointUrl mRedirectSearchWithBrowseNodeId;
    private final ServiceEndpointUrl mProductDetailV2;
    private final ServiceEndpointUrl mProductDetailV3;
    private final ServiceEndpointUrl mFiatsAvailability;
    private final ServiceEndpointUrl mFiatsZipcode;
    private final ServiceEndpointUrl mFiatsCityState;
    private final ServiceEndpointUrl mFindStore;
    private final ServiceEndpointUrl mBarcodeSearch;
    private final ServiceEndpointUrl mItemSearchV2;
    private final ServiceEndpointUrl mSearchOverrides;
    private final ServiceEndpointUrl mProductReviewsV2;
    private final ServiceEndpointUrl mStoreByNumber;
    private final ServiceEndpointUrl mProductRecommendations;
    private final ServiceEndpointUrl mRRProductRecommendations;
    private final ServiceEndpointUrl mProductCategoriesCache;
    private final ServiceEndpointUrl mTypeAhead;
    private final ServiceEndpointUrl mCityState;
    private final ServiceEndpointUrl mSaleableQuantityByLocation;
    private final ServiceEndpointUrl mStorePromotions;
    private final ServiceEndpointUrl mFindStoreFeatures;

    @Deprecated
    private final ServiceEndpointUrl mWisConfig;
    private final ServiceEndpointUrl mWisConfigAndroid;
    private final ServiceEndpointUrl mWisRecipes;
    private final ServiceEndpointUrl mWisRecipeCategory;
    private final ServiceEndpointUrl mWisTopDeals;
    private final ServiceEndpointUrl mWisClearance;
    private final ServiceEndpointUrl mWisShowcase;
    private final ServiceEndpointUrl mWisTrendingByReportType;
    private final ServiceEndpointUrl mWisTrendingComposite;

    @Deprecated
    private final ServiceEndpointUrl mWisTrendingFlatComposite;
    /**
     * One entry per key of the "wisNewCustomCarouselServices" object, in the order that object's
     * keys() iterator returns them.
     */
    private final List<ConfigWisCustomCarouselService> mWisCustomCarouselServices;

    private final ServiceEndpointUrl mWarranty;
    private final ServiceEndpointUrl mNutritionFacts;
    private final ServiceEndpointUrl mDrugFacts;
    private final ServiceEndpointUrl mEnergyGuide;
    private final ServiceEndpointUrl mStaticContent;

    /**
     * Throws JSONException if "storecount" or "wisNewCustomCarouselServices" is missing, or if a
     * present numeric or array key has the wrong type. The environment and overrides are stored
     * first, and the same overrides object is then passed into each endpoint built from json.
     */
    public ServiceUrls(JSONObject json, Environment environment, ServiceUrlsOverrides overrides) throws JSONException {
        mEnvironment = environment;
        mOverrides = overrides;
        mStoreCount = json.getInt(STORE_COUNT);
        // Optional keys are tested with has() before getInt, so an absent key takes the default.
        // For example, {"storecount":10} gives a radius of 200, a store count of 30 and an
        // availability count of 20.
        mFiatsRadius = json.has(FIATS_RADIUS) ? json.getInt(FIATS_RADIUS) : DEFAULT_FIATS_RADIUS;
        mFiatsStoreCount = json.has(FIATS_STORE_COUNT) ? json.getInt(FIATS_STORE_COUNT) : DEFAULT_FIATS_STORE_COUNT;
        mFiatsAvailabilityStoreCount = json.has(FIATS_AVAILABILITY_STORE_COUNT) ? json
                .getInt(FIATS_AVAILABILITY_STORE_COUNT) : DEFAULT_FIATS_AVAILABILITY_STORE_COUNT;

        // Each array element is read with getString and appended in array order. Duplicates are
        // kept, and an empty array leaves the list empty.
        if (json.has(STORE_IDS_TO_IGNORE)) {
            JSONArray storeIdsToIgnoreJSONArray = json.getJSONArray(STORE_IDS_TO_IGNORE);
            for (int i = 0; i < storeIdsToIgnoreJSONArray.length(); i++) {
                mStoreIdsToIgnore.add(storeIdsToIgnoreJSONArray.getString(i));
            }
        }
        // Every endpoint receives the whole top-level object and its own key, and
        // ServiceEndpointUrl picks its entry from there. How an absent key is handled is decided
        // inside that class, not here.
        mReviewCreate = new ServiceEndpointUrl(json, REVIEW_CREATE, overrides);
        mReviewReportAbuse = new ServiceEndpointUrl(json, REVIEW_REPORT_ABUSE, overrides);
        mReviewVoteHelpful = new ServiceEndpointUrl(json, REVIEW_VOTE_HELPFUL, overrides);
        mReviewComment = new ServiceEndpointUrl(json, REVIEW_COMMENT, overrides);
        mReviewExists = new ServiceEndpointUrl(json, REVIEW_EXISTS, overrides);
        mBrowse = new ServiceEndpointUrl(json, BROWSE, overrides);
        mBrowseItemsV2 = new ServiceEndpointUrl(json, BROWSEITEMS_V2, overrides);
        mBrowseItemsWithEndecaIdV2 = new ServiceEndpointUrl(json, BROWSEITEMS_ENDECAID_V2, overrides);
        mRedirectSearchWithBrowseNodeId = new ServiceEndpointUrl(json, REDIRECTSEARCH_WITH_BROWSENODE, overrides);
        mProductDetailV2 = new ServiceEndpointUrl(json, PRODUCTDETAIL_V2, overrides);
        mProductDetailV3 = new ServiceEndpointUrl(json, PRODUCT_DETAIL_V3, overrides);
        mFiatsAvailability = new ServiceEndpointUrl(json, FIATS_AVAILABILITY, overrides);
        mFiatsZipcode = new ServiceEndpointUrl(json, FIATS_ZIPCODE, overrides);
        mFiatsCityState = new ServiceEndpointUrl(json, FIATS_CITY_STATE, overrides);
        mFindStore = new ServiceEndpointUrl(json, FINDSTORE, overrides);
        mBarcodeSearch = new ServiceEndpointUrl(json, BARCODESEARCH, overrides);
        mItemSearchV2 = new ServiceEndpointUrl(json, ITEMSEARCH_V2, overrides);
        mSearchOverrides = new ServiceEndpointUrl(json, SEARCH_OVERRIDES, overrides);
        mProductReviewsV2 = new ServiceEndpointUrl(json, PRODUCTREVIEWS_V2, overrides);
        mStoreByNumber = new ServiceEndpointUrl(json, STORE_BY_NUMBER, overrides);
        mProductRecommendations = new ServiceEndpointUrl(json, PRODUCTRECOMMENDATIONS, overrides);
        mRRProductRecommendations = new ServiceEndpointUrl(json, RRPRODUCTRECOMMENDATIONS, overrides);
        mProductCategoriesCache = new ServiceEndpointUrl(json, PRODUCT_CATEGORIES_CACHE, overrides);
        mTypeAhead = new ServiceEndpointUrl(json, TYPE_AHEAD, overrides);
        mCityState = new ServiceEndpointUrl(json, CITY_STATE, overrides);
        mSaleableQuantityByLocation = new ServiceEndpointUrl(json, SALEABLE_QUANTITY_BY_LOCATION, overrides);
        mStorePromotions = new ServiceEndpointUrl(json, STORE_PROMOTIONS, overrides);

        // Built in the same way as the endpoints above; only the order of these assignments
        // differs, and none depends on another.
        mFindStoreFeatures = new ServiceEndpointUrl(json, FINDSTORE_FEATURES, overrides);
        mWisConfig = new ServiceEndpointUrl(json, WIS_CONFIG, overrides);
        mWisConfigAndroid = new ServiceEndpointUrl(json, WIS_CONFIG_ANDROID, overrides);
        mWisRecipes = new ServiceEndpointUrl(json, WIS_RECIPES, overrides);
        mWisRecipeCategory = new ServiceEndpointUrl(json, WIS_RECIPE_CATEGORY, overrides);
        mWisTopDeals = new ServiceEndpointUrl(json, WIS_TOP_DEALS, overrides);
        mWisClearance = new ServiceEndpointUrl(json, WIS_CLEARANCE, overrides);
        mWisShowcase = new ServiceEndpointUrl(json, WIS_SHOWCASE, overrides);
        mWisTrendingByReportType = new ServiceEndpointUrl(json, WIS_TRENDING_BY_REPORT_TYPE, overrides);
        mWisTrendingComposite = new ServiceEndpointUrl(json, WIS_TRENDING_COMPOSITE, overrides);
        mWisTrendingFlatComposite = new ServiceEndpointUrl(json, WIS_TRENDING_FLAT_COMPOSITE, overrides);
        mWisCustomCarouselServices = new ArrayList<ConfigWisCustomCarouselService>();
        // getJSONObject throws JSONException when the key is absent or its value is not an object,
        // so this key is required in practice.
        JSONObject jsonCustomCarouselServices = json.getJSONObject(WIS_CUSTOM_CAROUSEL_SERVICES);
        if (jsonCustomCarouselServices != null) {
            Iterator<String> keys = jsonCustomCarouselServices.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The key becomes the service name that getWisCustomCarouselUrl matches against.
                // The endpoint is built from the nested object with the two-argument constructor,
                // so no overrides object is passed to it.
                mWisCustomCarouselServices.add(new ConfigWisCustomCarouselService(key, new ServiceEndpointUrl(
                        jsonCustomCarouselServices, key)));
            }
        }

        // Static-content endpoints follow the same pattern as the service endpoints and get the
        // same overrides object.
        mWarranty = new ServiceEndpointUrl(json, WARRANTY_STATIC, overrides);
        mNutritionFacts = new ServiceEndpointUrl(json, NUTRITION_FACTS_STATIC, overrides);
        mDrugFacts = new ServiceEndpointUrl(json, DRUG_FACTS_STATIC, overrides);
        mEnergyGuide = new ServiceEndpointUrl(json, ENERGY_GUIDE_STATIC, overrides);
        mStaticContent = new ServiceEndpointUrl(json, STATIC_CONTENT, overrides);
    }

    /**
     * The value returned is whatever the overrides object yields for this environment, given the
     * parsed "storecount" as the configured value.
     */
    public int getStoreCount() {
        return mOverrides.optStoreCount(mEnvironment, mStoreCount);
    }

    /**
     * Passes the parsed or defaulted radius through the overrides, so the 200 default applies only
     * when both the JSON and the override supply nothing else.
     */
    public int getFiatsRadius() {
        return mOverrides.optFiatsRadius(mEnvironment, mFiatsRadius);
    }

    public int getFiatsStoreCount() {
        return mOverrides.optFiatsStoreCount(mEnvironment, mFiatsStoreCount);
    }

    /**
     * Resolution happens on every call with the stored environment. Nothing is cached in this
     * class, so repeated calls may reflect changes made inside the overrides.
     */
    public String getBrowseUrl() {
        return mBrowse.getUrl(mEnvironment);
    }

    public String getBrowseItemsV2Url() {
        return mBrowseItemsV2.getUrl(mEnvironment);
    }

    public String getBrowseItemsWithEndecaIDV2Url() {
        return mBrowseItemsWithEndecaIdV2.getUrl(mEnvironment);
    }

    public String getSearchRedirectWithBrowseNodeIdUrl() {
        return mRedirectSearchWithBrowseNodeId.getUrl(mEnvironment);
    }

    public String getProductDetailV2Url() {
        return mProductDetailV2.getUrl(mEnvironment);
    }

    public String getProductDetailV3Url() {
        return mProductDetailV3.getUrl(mEnvironment);
    }

    public String getFiatsAvailabilityUrl() {
        return mFiatsAvailability.getUrl(mEnvironment);
    }

    public String getFiatsZipcodeUrl() {
        return mFiatsZipcode.getUrl(mEnvironment);
    }

    public String getFiatsCityStateUrl() {
        return mFiatsCityState.getUrl(mEnvironment);
    }

    public String getFindStoreUrl() {
        return mFindStore.getUrl(mEnvironment);
    }

    public String getFindStoreFeaturesUrl() {
        return mFindStoreFeatures.getUrl(mEnvironment);
    }

    public String getBarcodeSearchUrl() {
        return mBarcodeSearch.getUrl(mEnvironment);
    }

    public String getItemSearchV2Url() {
        return mItemSearchV2.getUrl(mEnvironment);
    }

    /**
     * Resolves the "search_overrides" endpoint, which is a service URL and is separate from the
     * ServiceUrlsOverrides object.
     */
    public String getSearchOverrridesUrl() {
        return mSearchOverrides.getUrl(mEnvironment);
    }

    public String getProductReviewsV2Url() {
        return mProductReviewsV2.getUrl(mEnvironment);
    }

    public String getProductCreateReviewUrl() {
        return mReviewCreate.getUrl(mEnvironment);
    }

    public String getProductReviewsReportAbuseUrl() {
        return mReviewReportAbuse.getUrl(mEnvironment);
    }

    public String getProductReviewsVoteHelpfulUrl() {
        return mReviewVoteHelpful.getUrl(mEnvironment);
    }

    public String getProductReviewsCommentUrl() {
        return mReviewComment.getUrl(mEnvironment);
    }

    public String getProductReviewsExistsUrl() {
        return mReviewExists.getUrl(mEnvironment);
    }

    public String getStoreByNumberUrl() {
        return mStoreByNumber.getUrl(mEnvironment);
    }

    public String getProductRecommendationsUrl() {
        return mProductRecommendations.getUrl(mEnvironment);
    }

    public String getRRProductRecommendationsUrl() {
        return mRRProductRecommendations.getUrl(mEnvironment);
    }

    /**
     * The parsed list is passed as is to the overrides object, which returns the list the caller
     * receives.
     */
    public List<String> getStoreIdsToIgnore() {
        return mOverrides.optStoresToIgnore(mEnvironment, mStoreIdsToIgnore);
    }

    /**
     * Private and used only by getWisCustomCarouselUrl, so every carousel lookup goes through the
     * overrides for the current environment.
     */
    private List<ConfigWisCustomCarouselService> getWisCustomCarouselServices() {
        return mOverrides.optWisCustomCarouselServices(mEnvironment, mWisCustomCarouselServices);
    }

    public String getProductCategoriesCacheUrl() {
        return mProductCategoriesCache.getUrl(mEnvironment);
    }

    public String getTypeAheadUrl() {
        return mTypeAhead.getUrl(mEnvironment);
    }

    /**
     * Resolves the "geocode" endpoint.
     */
    public String getCityStateByZip() {
        return mCityState.getUrl(mEnvironment);
    }

    /**
     * Resolves the "saleablequantitybylocation" endpoint.
     */
    public String getProductFFUrl() {
        return mSaleableQuantityByLocation.getUrl(mEnvironment);
    }

    public String getStorePromotionsUrl() {
        return mStorePromotions.getUrl(mEnvironment);
    }

    /**
     * Passes the parsed availability count, 20 by default, through optFiatsStoreCount with the
     * stored environment.
     */
    public int getFiatsAvailabilityStoreCount() {
        return mOverrides.optFiatsStoreCount(mEnvironment, mFiatsAvailabilityStoreCount);
    }

    /**
     * @deprecated Use the endpoint specific to the type of application in use, e.g. wisConfig_android.
     */
    @Deprecated
    public String getWisConfigUrl() {
        // Deprecated, but still resolved in the same way as every other endpoint.
        return mWisConfig.getUrl(mEnvironment);
    }

    // Use this to get Android specific configurations.
    public String getWisConfigAndroidUrl() {
        // Resolves the "wisConfig_android" endpoint.
        return mWisConfigAndroid.getUrl(mEnvironment);
    }

    public String getWisRecipesUrl() {
        return mWisRecipes.getUrl(mEnvironment);
    }

    public String getWisRecipeCategoryUrl() {
        return mWisRecipeCategory.getUrl(mEnvironment);
    }

    public String getWisTopDealsUrl() {
        return mWisTopDeals.getUrl(mEnvironment);
    }

    public String getWisClearanceUrl() {
        return mWisClearance.getUrl(mEnvironment);
    }

    public String getWisShowcaseUrl() {
        return mWisShowcase.getUrl(mEnvironment);
    }

    /**
     * Returns the URL of the first carousel whose service name equals carouselId, ignoring case,
     * or null when none matches. For example, a config key "holiday" is found by "Holiday" or
     * "HOLIDAY".
     */
    public String getWisCustomCarouselUrl(String carouselId) {
        List<ConfigWisCustomCarouselService> carouselServices = getWisCustomCarouselServices();
        // A null or empty list from the overrides skips the search and falls through to return
        // null.
        if (carouselServices != null && carouselServices.size() != 0) {
            ConfigWisCustomCarouselService carousel;
            // Linear search by service name, ignoring case.
            for (int i = 0; i < carouselServices.size(); i++) {
                carousel = carouselServices.get(i);
                // equalsIgnoreCase returns false for a null carouselId, so a null id never matches
                // and the method returns null.
                if (carousel.getServiceName().equalsIgnoreCase(carouselId)) {
                    // Returns on the first hit. If the overrides supply two entries with the same
                    // name in different case, the earlier one in the list wins.
                    return carousel.getServiceEndpointUrl().getUrl(mEnvironment);
                }
            }
        }
        // Callers must handle null, because an unknown carousel id does not raise an exception
        // here.
        return null;
    }

    public String getWisTrendingByReportType() {
        return mWisTrendingByReportType.getUrl(mEnvironment);
    }

    public String getWisTrendingCompositeUrl() {
        return mWisTrendingComposite.getUrl(mEnvironment);
    }

    /**
     * Use the composite endpoint instead.
     */
    @Deprecated
    public String getWisTrendingFlatCompositeUrl() {
        // Still parsed and resolved like any other endpoint, so removing it also means removing
        // its key from the constructor and from OVERRIDE_ENDPOINTS.
        return mWisTrendingFlatComposite.getUrl(mEnvironment);
    }

    /**
     * Returns the resolved URL of the "warranty_static" endpoint.
     */
    public String getWarranty() {
        return mWarranty.getUrl(mEnvironment);
    }

    /**
     * Resolves the "nutritionFacts" endpoint.
     */
    public String getNutritionFactsUrl() {
        return mNutritionFacts.getUrl(mEnvironment);
    }

    public String getDrugFactsUrl() {
        return mDrugFacts.getUrl(mEnvironment);
    }

    public String getEnergyGuideUrl() {
        return mEnergyGuide.getUrl(mEnvironment);
    }

    public String getStaticContentUrl() {
        // Resolves the "staticContent" endpoint.
        return mStaticContent.getUrl(mEnvironment);
    }
}
