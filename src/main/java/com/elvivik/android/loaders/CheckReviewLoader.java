/*
 * Loader that asks ProductServices whether the customer already has a review, using the parameter
 * bundle captured at construction. It returns the service response unchanged.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductServices;

public class CheckReviewLoader extends AsyncDataLoader<ServiceResponse<? extends CustomerReviewSummaryData>> {

    private final Bundle mParamsBundle;

    public CheckReviewLoader(final Context context, final Bundle paramsBundle) {
        super(context);
        mParamsBundle = paramsBundle;
    }

    @Override
    public ServiceResponse<CustomerReviewSummaryData> loadDataInBackground() throws AppException {
        // The bundle is passed on as-is; its keys are read by ProductServices, not here.
        return ProductServices.checkForExistingReview(getContext(), mParamsBundle);
    }
}
