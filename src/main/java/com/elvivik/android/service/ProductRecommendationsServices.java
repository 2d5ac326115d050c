/*
 * Fetches the recommendations of a named strategy for one product. It fills the configured
 * recommendations template with the encoded strategy name and product id, then runs a
 * ProductRecommendationsPageCall through ServiceResponses.
 */
package com.elvivik.android.service;

import android.content.Context;

import com.elvivik.android.data.products.ProductRecommendationsPage;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;

/**
 * Product recommendations of a named strategy for one product.
 */
public final class ProductRecommendationsServices extends TargetServices {

    /**
     * Holder for strategy name string constants only.
     */
    public interface StrategyNames {

        /**
         * The value substituted for the strategy-name token of the recommendations URL.
         */
        public static final String PRODUCT_VIEWED_VIEWED = "ProductViewedViewed";

    }

    /**
     * The class has only static methods, so it is never instantiated.
     */
    private ProductRecommendationsServices() {
    }

    /**
     * A failed call gives a response carrying the failure's message as its error.
     */
    public static ServiceResponse<ProductRecommendationsPage> getProductRecommendationsUsingStrategy(Context context,
            String tcin, String strategyName) {
        // Both values are encoded before substitution, so characters reserved in URLs cannot break
        // the template.
        TargetUrl targetUrl = new TargetUrl(getConfiguration().getServiceUrls().getProductRecommendationsUrl())
                .replace(ServiceConsts.RICH_RELEVANCE_STRATEGY_NAME, tryToEncode(strategyName))
                .replace(ServiceConsts.PRODUCTID_PARAM, tryToEncode(tcin));
        return ServiceResponses.getServiceResponse(new ProductRecommendationsPageCall(context, targetUrl));
    }
}
