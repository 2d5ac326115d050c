/*
 * Service call that fetches one page of product recommendations with a GET to the given url. It
 * parses the JSON reply with Gson into ProductRecommendationsPageData.
 */
package com.elvivik.android.service;

import android.content.Context;

import com.elvivik.android.data.products.ProductRecommendationsPage;
import com.elvivik.android.data.products.gson.ProductRecommendationsPageData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceCall;

final class ProductRecommendationsPageCall implements ServiceCall<ProductRecommendationsPage> {

    final Context context;
    final TargetUrl targetUrl;

    ProductRecommendationsPageCall(Context context, TargetUrl targetUrl) {
        this.context = context;
        this.targetUrl = targetUrl;
    }

    /**
     * The narrower return type is allowed because ProductRecommendationsPageData is a
     * ProductRecommendationsPage. No body is sent.
     */
    @Override
    public ProductRecommendationsPageData apply() throws AppException {
        return TargetServices.performGsonRequest(RequestFactory.RequestType.GET, context, targetUrl.getUrl(), null,
                ProductRecommendationsPageData.class);
    }
}
