/*
 * Loads one page of customer reviews for a product in the background. The constructor only stores
 * the four request strings, and loadDataInBackground later passes them to
 * ProductServices.getCustomerReviews with the loader's context.
 */
package com.elvivik.android.loaders;

import android.content.Context;

import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductServices;

public class CustomerReviewLoader extends AsyncDataLoader<ServiceResponse<? extends CustomerReviewSummaryData>> {

    private final String mIDType;
    private final String mPageNumber;
    private final String mSort;
    private final String mProductId;

    public CustomerReviewLoader(Context context, String idType, String pageNumber, String sort, String productId) {
        super(context);
        mIDType = idType;
        mPageNumber = pageNumber;
        mSort = sort;
        mProductId = productId;
    }

    @Override
    public ServiceResponse<CustomerReviewSummaryData> loadDataInBackground() throws AppException {
        // The stored strings go through unchanged and in constructor order. An AppException from
        // the service call propagates out of this method.
        return ProductServices.getCustomerReviews(getContext(), mIDType, mPageNumber, mSort, mProductId);
    }
}
