/*
 * Loader that fetches a recommendations page for one page type through
 * ProductServices.getRRProductRecommendations and returns the service response unchanged.
 */
package com.elvivik.android.loaders;

import android.content.Context;

import com.elvivik.android.data.products.RichRelevanceProductRecommendationsPage;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductServices;

public class RecommendationsLoader extends
        AsyncDataLoader<ServiceResponse<? extends RichRelevanceProductRecommendationsPage>> {
    private final String mPageType;

    public RecommendationsLoader(final Context context, final String pageType) {
        super(context);
        mPageType = pageType;
    }

    @Override
    public ServiceResponse<RichRelevanceProductRecommendationsPage> loadDataInBackground() throws AppException {
        return ProductServices.getRRProductRecommendations(getContext(), mPageType);
    }

}
