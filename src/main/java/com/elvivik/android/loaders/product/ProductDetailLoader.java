/*
 * Fetches product detail in the background. It passes the product id and its ProductIdType, both
 * fixed at construction, to ProductServices.getProductDetail with the loader's context. The
 * override declares the narrower ServiceResponse<List<ProductDetailData>> return type, which fits
 * the wildcard type the base class is parameterized with. An AppException propagates out of the
 * load.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.service.ProductServices;

import java.util.List;

/**
 * Loader to call the ProductServices.getProductDetail
 */
public class ProductDetailLoader extends
        AsyncDataLoader<ServiceResponse<? extends List<ProductDetailData>>> {

    private final String mTcinId;
    private final ProductIdType mIdType;

    public ProductDetailLoader(Context context, String tcinId, ProductIdType idType) {
        super(context);
        mTcinId = tcinId;
        mIdType = idType;
    }

    @Override
    public ServiceResponse<List<ProductDetailData>> loadDataInBackground() throws AppException {
        return ProductServices.getProductDetail(getContext(), mTcinId, mIdType);
    }
}
