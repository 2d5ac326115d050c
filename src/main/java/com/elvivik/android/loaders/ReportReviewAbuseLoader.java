/*
 * Loader that reports a review as abusive through ProductServices.reportAbuseOfReview, using the
 * bundle captured at construction, and returns the service response.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductServices;

public class ReportReviewAbuseLoader extends AsyncDataLoader<ServiceResponse<? extends CustomerReviewSummaryData>> {


    private final Bundle mParamsBundle;

    public ReportReviewAbuseLoader(final Context context, final Bundle paramsBundle) {
        super(context);
        mParamsBundle = paramsBundle;
    }

    @Override
    public ServiceResponse<CustomerReviewSummaryData> loadDataInBackground() throws AppException {
        return ProductServices.reportAbuseOfReview(getContext(), mParamsBundle);
    }
}
