/*
 * Holds the strings the service layer uses to build requests: tokens wrapped in braces such as
 * "{storeId}", query-string fragments ending in "=" such as "&storeId=", bare parameter names,
 * HTTP header names and a few fixed values. Fields of an interface are implicitly public, static
 * and final, so each value is a compile-time constant that any class can read, and an implementing
 * class can use them unqualified. Many constants share the same text, so code that matches by
 * value cannot tell those constants apart.
 */
package com.elvivik.android.service;

public interface ServiceConsts {

    public String SERVICESHOST = "{serviceshost}";
    public String APPLICATION_ID_PARAM = "{application}";
    public String AUTH_KEY = "{authkey}";
    public String CURRENCYCODE = "{currencycode}";
    public String REPORTINGSUITE = "{reportingsuite}";
    public String OSVERSION = "{osversion}";
    public String APPVERSION = "{appversion}";
    public String VISITORID = "{visitorid}";
    /**
     * Unlike the brace tokens around it, this value has no braces; it is a bare name, like
     * GUID_PARAM and MOBILE.
     */
    public String ADDRESS_ID = "addressid";
    public String DEVICETYPE = "{devicetype}";

    public String CODE = "{code}";
    public String ADDRESS_PARAM = "{addr}";
    /**
     * The text "{query}" is shared by QUERY_PARAM, AUTO_COMPLETE_QUERY_PARAM,
     * STORE_PROMOTIONS_QUERY_PARAM, TYPE_AHEAD_QUERY, PRODUCT_SEARCH_QUERY_PARAM and
     * LOCATION_PARAM. These six are equal strings, so changing one value separates it from the
     * rest.
     */
    public String QUERY_PARAM = "{query}";
    public String SEARCH_TERM_PARAM = "{searchterm}";
    // replace during query of autocompletion
    public String AUTO_COMPLETE_STORE_ID_PARAM = "{storeid}";
    // replace during query of autocompletion
    public String AUTO_COMPLETE_KEY_PARAM = "{key}";
    // replace during query of autocompletion
    public String AUTO_COMPLETE_QUERY_PARAM = "{query}";
    // replace during query of autocompletion
    public String AUTO_COMPLETE_LIMIT_PARAM = "{limit}";
    // Parameter to pass the search term to store promotions service
    public String STORE_PROMOTIONS_QUERY_PARAM = "{query}";
    // Parameter to pass the store number to store promotions service
    public String STORE_PROMOTIONS_STORE_NUMBER_PARAM = "{storeNumber}";

    public String KEYWORDS_PARAM = "{keywords}";
    public String CATEGORY_SLUG_PARAM = "{categorySlug}";
    public String LISTING_SLUG = "{listingSlug}";
    public String STORE_SLUG_PARAM = "{storeSlug}";
    public String PRODUCTID = "{productId}";
    public String PDP_TCIN_PARAM = "{TCIN}";
    public String PAGENO_PARAM = "{pageno}";
    /**
     * A fragment, not a token: the value is appended after "=", so LIMIT_PARAM + 20 gives
     * "&limit=20". Under URL query syntax the leading "&" joins it to a query string that already
     * has "?" and at least one parameter.
     */
    public String LIMIT_PARAM = "&limit=";
    /**
     * Same text as AUTO_COMPLETE_LIMIT_PARAM and CARTWHEEL_LIMIT.
     */
    public String LIMIT_PRODUCTS_PARAM = "{limit}";
    public String WEEKLY_AD_PREVIEW_HASH_PARAM = "{previewHash}";
    // replace at runtime with promotion code
    public String PROMOTION_CODE_PARAM = "{promotionCode}";
    public String LIST_REG_LISTID_TOKEN = "{listId}";
    public String LIST_REG_PROFILE_ID_TOKEN = "{profileid}";
    public String STORE_ID_PARAM = "&storeId=";
    /**
     * Differs only by case from "{storeid}", the value of AUTO_COMPLETE_STORE_ID_PARAM,
     * STORE_ID_INDOOR and PRODUCT_SEARCH_STORE_ID_PARAM. Java string comparison is case-sensitive,
     * so these are distinct tokens.
     */
    public String RESTFUL_STORE_ID_PARAM = "{storeId}";
    public String MINIMUM_PRICE_PARAM = "&MinimumPrice=";
    public String MAXIMUM_PRICE_PARAM = "&MaximumPrice=";
    /**
     * BROWSE_NODE_ID and FACET_VALUE_PARAM are the fragment forms of the names held in
     * BROWSE_NODE_ID_PARAM_NAME and FACET_VALUE_PARAM_NAME. For example, "&" + "BrowseNodeId" +
     * "=" rebuilds "&BrowseNodeId=" exactly.
     */
    public String BROWSE_NODE_ID = "&BrowseNodeId=";
    public String BROWSE_NODE_ID_PARAM_NAME = "BrowseNodeId";
    public String FACET_VALUE_PARAM = "&FacetValue=";
    public String FACET_VALUE_PARAM_NAME = "FacetValue";
    public String ID_TYPE_PARAM = "{idTypeParam}";
    public String SIZE_PARAM = "{size}";
    public String ESRB_RESPONSE = " :esrbResponse";
    /**
     * Unlike the fragments that end in "=", this constant and QUANTINTY_ESP_PARAM already carry
     * their value, with the quantity fixed at 1. They are therefore complete name=value pairs.
     */
    public String ESRB_RESPONSE_YES_17_17_CONFPAGE = "&esrbResponse=YES_17_17_CONFPAGE";
    public String GUID_PARAM = "guid";
    public String RESPONSE_GROUPS_PARAM = "&response_groups=";
    public String CATENTRYID_PARAM = "&catEntryId_1=";

    public String QUANTINTY_ESP_PARAM = "&quantity_1=1";
    public String BLACK_FRIDAY_DEAL_TYPE_VALUE = "BlackFriday";
    public String PROMO_LOCATION_TYPE_VALUE = "Promo";
    public String ATTR_SEND_TYPE = " :attr-send-type";
    public String ATTR_SEND_TYPE2 = "&attr-send-type=";
    //get product info
    public String PRODUCTID_PARAM = "{productid}";


    public String NEARBY_PARAM = "{nearby}";

    // Type ahead API
    public String TYPE_AHEAD_QUERY = "{query}";

    public String DEAL_TYPE_KEY = "dealType";
    public String LOCATION_TYPE_KEY = "locationType";

    // User Info
    public String MOBILE = "mobile";

    // Registries
    public String REGISTRY_ID = "&registry_Id=";
    public String REGISTRY_TYPE = "&registry_type=";

    // Ratings & reviews placeholders
    public String RICH_RELEVANCE_CLIENT_KEY_PARAM = "{rrkey}";
    public String RICH_RELEVANCE_SESSION_ID_PARAM = "{rrsessionid}";
    public String RICH_RELEVANCE_USER_ID_PARAM = "{rruid}";
    public String RICH_RELEVANCE_PAGE_PLACEMENT_PARAM = "{pageplacement}";
    public String RICH_RELEVANCE_RESULT_COUNT_PARAM = "{rcount}";
    public String RICH_RELEVANCE_SEED = "{seed}";
    public String RICH_RELEVANCE_STRATEGY_NAME = "{strategy_name}";
    public String RR_SCREEN_NAME_PARAM = "{screenname}";
    public String RR_OVERALL_RATING_PARAM = "{overallrating}";
    public String RR_REVIEW_TITLE_PARAM = "{reviewtitle}";
    public String RR_REVIEW_DATA_PARAM = "{review}";
    public String RR_REVIEW_KEY = "{reviewkey}";
    public String RR_REPORT_REASON = "{reportreason}";

    // Coupons
    public String COUPON_APP_ID_PARAM = "{appId}";
    public String COUPON_TIMEZONE_PARAM = "{timezone}";
    public String COUPON_LOCALE_PARAM = "{locale}";
    public String COUPON_PROVIDER_KEY_PARAM = "{providerKey}";
    public String COUPON_VALIDATED_KEY_PARAM = "{validatedKey}";
    public String COUPON_UID_PARAM = "{uid}";
    public String COUPON_PIN_PARAM = "{pin}";
    public String COUPON_EMAIL_PARAM = "{email}";
    public String COUPON_FIRSTNAME_PARAM = "{firstname}";
    public String COUPON_LASTNAME_PARAM = "{lastname}";
    public String COUPON_PHONE_PARAM = "{phone}";
    public String COUPON_ZIP_PARAM = "{zipcode}";
    /**
     * A single token whose text includes "|". It is the whole string "{am|pm}", not a choice
     * between two separate tokens.
     */
    public String COUPON_AMPM_PARAM = "{am|pm}";

    /**
     * Same text as AUTO_COMPLETE_STORE_ID_PARAM and PRODUCT_SEARCH_STORE_ID_PARAM.
     */
    public String STORE_ID_INDOOR = "{storeid}";
    public String FP = "{fp}";
    public String FIELD1 = "{field1}";
    /**
     * CARTWHEEL_SORT, CARTWHEEL_LIMIT, CARTWHEEL_OFFSET and CARTWHEEL_ITEM_ID have the same text
     * as SORT_PARAM, LIMIT_PRODUCTS_PARAM, OFFSET_PARAM and ITEM_ID_PARAM respectively.
     */
    public String CARTWHEEL_SORT = "{sort}";
    public String CARTWHEEL_LIMIT = "{limit}";
    public String CARTWHEEL_OFFSET = "{offset}";
    public String CARTWHEEL_ITEM_TYPE = "{itemType}";
    public String CARTWHEEL_ITEM_ID = "{itemId}";
    public String CARTWHEEL_DETAILS = "{details}";
    public String ITEM_ID_PARAM = "{itemId}";
    public String CATEGORY_ID_APPEND_PARAM = "&categoryId=";
    public String MIN_PRICE_APPEND_PARAM = "&minPrice=";
    public String MAX_PRICE_APPEND_PARAM = "&maxPrice=";
    public String PICK_UP_STORE_ID = "&pick_Up_Store_Id=";
    public String COUNT_PARAM = "{count}";
    /**
     * A literal currency value, not the "{currencycode}" token held by CURRENCYCODE, even though
     * the two names differ only by an underscore.
     */
    public String CURRENCY_CODE = "USD";
    public String CATALOGNUMBER = "{catalognumber}";
    public String PART_NUMBER_PARAM_KEY = "partNumber";
    public String FACETS_APPEND_PARAM = "&facets=";
    public String MOBILE_NUMBER_PARAM="{mobilenumber}";
    public String MOBILE_MESSAGE_PARAM="{message}";
    public String FULFILLMENT_METHOD = "{fulfillment_method}";
    public String FULFILLMENT_APPLY_ON = "{applyon}";
    public String CITY_ID_PARAM = "{city}";
    public String STATE_ID_PARAM = "{state}";
    /**
     * Of the LIST_REG_ constants from here on, only LIST_REG_CREATED_DATE_PARAM and
     * LIST_REG_BARCODE_XSIZE_PARAM are brace tokens; the rest are bare parameter names.
     */
    public String LIST_REG_TYPE_PARAM = "type";
    public String LIST_REG_EVENT_TYPE_PARAM = "eventType";
    public String LIST_REG_INTERNATIONAL_PARAM = "international";
    public String LIST_REG_CREATED_DATE_PARAM = "{createdDate}";
    public String LIST_REG_FIRST_NAME_PARAM = "firstname";
    public String LIST_REG_LAST_NAME_PARAM = "lastname";
    public String LIST_REG_ORG_NAME_PARAM = "orgname";
    public String LIST_REG_STATE_PARAM = "state";
    public String LIST_REG_ZIPCODE_PARAM = "zipcode";
    public String LIST_REG_STORE_ID_PARAM = "storeId";
    public String LIST_REG_EMAIL_PARAM = "email";
    public String LIST_REG_OMIT_PRICE_PARAM = "omitPrice";
    public String LIST_REG_ENCRYPT_LIST_ID_PARAM = "encryptListId";
    public String LIST_REG_BARCODE_XSIZE_PARAM = "{xsize}";

    public String PRODUCT_SEARCH_LOCATION_PARAM = "{location}";
    public String PRODUCT_SEARCH_QUERY_PARAM = "{query}";
    public String PRODUCT_SEARCH_STORE_ID_PARAM = "{storeid}";
    /**
     * These are HTTP header names rather than URL parts. Under HTTP, header names match
     * case-insensitively, unlike the brace tokens in this interface.
     */
    public String PRODUCT_SEARCH_PI_USER_LOCAL_TIME_HEADER = "X-PI-USER-LOCAL-TIME";
    public String PRODUCT_SEARCH_PI_SOURCE_HEADER = "X-PI-SOURCE";
    public String PRODUCT_SEARCH_PI_ACCURACY_HEADER = "X-PI-ACCURACY";
    public String PRODUCT_SEARCH_PI_LATITUDE_HEADER = "X-PI-LATITUDE";
    public String PRODUCT_SEARCH_PI_LONGITUDE_HEADER = "X-PI-LONGITUDE";
    public String PRODUCT_SEARCH_DEVICE_ID_HEADER = "X-DEVICE-ID";
    public String RANGE_PARAM = "{range}";
    public String RADIUS_PARAM = "{radius}";
    
    public String WARRANTY_PARAM = "&warranty=";
    public String API_KEY_PARAM = "key";
    /**
     * Same text as CATALOGNUMBER and CATALOG_NUMBER_PARAM.
     */
    public String CATALOGNUMBER_PARAM = "{catalognumber}";
    public String NODEID_PARAM = "{nodeid}";
    public String DEPT_ID_PARAM = "{deptId}";
    /**
     * A capitalised bare name, "Keywords", whereas KEYWORDS_PARAM is the lowercase brace token
     * "{keywords}".
     */
    public String KEYWORDS_PARAM_NAME = "Keywords";
    public String CLASS_ID_PARAM = "{classId}";
    public String WID_PARAM="wid";
    public String PROFILE_EMAIL_PARAM = "{profileemail}";
    
    public String LOCATION_PARAM = "{query}";
    public String ORDERITEMID="{orderItemId}";

    public String CATALOG_NUMBER_PARAM = "{catalognumber}";
    public String FILTER_PARAM="filters";
    public String OFFSET_PARAM = "{offset}";
    
    public String UN_FORM_POST_LIST = "un_form_post_list";
    public String TWSKEY_PARAM = "{twskey}";
    
    public String ENDECA_ID = "{endecaid}";
    public String STORE_FEATURES = "store_features";
    
    /**
     * The only non-String constant in the interface. It is a plain int, separate from the
     * "{limit}" token held by AUTO_COMPLETE_LIMIT_PARAM.
     */
    public int PI_AUTO_COMPLETE_QUERY_LIMIT = 10;
    
    public String CAPABILITIES_PARAM="&capabilities=";
    
    public String STATIC_CONTENT_TAG = "{static_content_tag}";
    

    public String TIMEPARTING = "{timeparting}";

    public String TCIN_SUB_1 = "{tcinSub1}";
    public String TCIN_SUB_2 = "{tcinSub2}";
    public String CATALOGENTRYID = "{catalogEntryId}";
    
    public String PAGE_SIZE_PARAM = "{pageSize}";

    public String INDEX_PARAM = "{index}";

    public String SORT_PARAM = "{sort}";

    public String SORT_BY_PARAM = "{sortBy}";

    /**
     * Static Content Tags are defined here
     * 
     */
    public interface StaticContentTags {
        
        public static final String DRUG_FACTS_FLAG = "DRUG_FACTS_FLAG";
        
        public static final String NUTRITION_FACTS_FLAG = "NUTRITION_FACTS_FLAG";
        
        public static final String ENERGY_GUIDE_CMS = "ENERGY_GUIDE_CMS";
        
        /**
         * The value drops "AND" from the constant's name, so the text to match is
         * "APPLE_TERMS_CONDITIONS". The other four tags each equal their own names.
         */
        public static final String APPLE_TERMS_AND_CONDITIONS = "APPLE_TERMS_CONDITIONS";

        public static final String RATING_INFO = "RATING_INFO";
    }
    
}
