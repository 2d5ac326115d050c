/*
 * Holds the names of recommendation strategies.
 */
package com.elvivik.android.service;

public interface ProductRecommendationsServices$StrategyNames {

    public static final String PRODUCT_VIEWED_VIEWED = "ProductViewedViewed";

}
