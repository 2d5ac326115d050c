/*
 * Loader that submits a new review through ProductServices.performCreateReview with the bundle
 * supplied at construction, and returns the service response.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductServices;

public class CreateReviewLoader extends AsyncDataLoader<ServiceResponse<? extends CustomerReviewSummaryData>> {

    private final Bundle mParams;

    public CreateReviewLoader(Context context, Bundle params) {
        super(context);

        mParams = params;
    }

    @Override
    public ServiceResponse<CustomerReviewSummaryData> loadDataInBackground() throws AppException {
        // The same bundle reference is used on every run, so reloading submits the same review
        // parameters again.
        return ProductServices.performCreateReview(getContext(), mParams);
    }


}
