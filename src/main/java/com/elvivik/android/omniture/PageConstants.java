/*
 * Shared string constants that the implementing tracking classes join into colon-separated page
 * paths and prop values.
 */
package com.elvivik.android.omniture;

/**
 * Page constants for Omniture
 */
public interface PageConstants {

    String ANDROID = "android";
    /**
     * ANDROID_PREFIX and CONNECTOR both end in ": ". So ANDROID_PREFIX + PRODUCTS gives "android:
     * products", and adding CONNECTOR + name adds one more level.
     */
    String ANDROID_PREFIX = ANDROID + ": ";
    String CONNECTOR = ": ";
    String PAGE = "page ";
    String PAGE_NOT_FOUND = "404 error";
    String ERROR = "error";
    String DEFAULT = "default";
    String NON_BROWSE = "non-browse";
    String BROWSE = "browse";
    String GRID_MODE = "grid mode";
    String LIST_MODE = "list mode";
    String SEARCH_RESULTS = "search results";
    String DEALS_AND_COUPONS = "deals & coupons";
    String FEATURED = "featured";
    /**
     * These are upper case, unlike YES and NO below. The two pairs do not match each other in
     * string comparisons.
     */
    String IN_STORE = "YES";
    String NOT_IN_STORE = "NO";
    String YES = "yes";
    String NO = "no";
    String ZERO = "zero";
    String PRODUCTS = "products";
    String PRODUCT = "product";
    String PRODUCT_LIST = "product list";
    /**
     * Both suffixes carry a leading connector, so "x" + PRODUCT_DETAILS_SUFFIX gives "x: product
     * details".
     */
    String PRODUCT_LIST_SUFFIX = CONNECTOR + PRODUCT_LIST;
    String PRODUCT_DETAILS = "product details";
    String PRODUCT_DETAILS_SUFFIX = CONNECTOR + PRODUCT_DETAILS;
    String SHARE_UNKNOWN = "unknown";
}
