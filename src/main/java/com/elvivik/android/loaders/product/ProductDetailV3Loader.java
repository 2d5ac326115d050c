/*
 * Fetches V3 product data in the background. It passes the product ids, id type and store id from
 * construction to ProductServices.getProductDetailV3 with the loader's context; the service call
 * takes the ids before the type, the reverse of the constructor. The returned ProductDataResult is
 * the load result, and an AppException propagates out.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;

import com.elvivik.android.data.products.v3.ProductDataResult;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.service.ProductServices;

import java.util.ArrayList;

public class ProductDetailV3Loader extends AsyncDataLoader<ProductDataResult> {
    
    private ProductIdType mProductIdType;
    private ArrayList<String> mProductIds;
    private String mStoreId;

    public ProductDetailV3Loader(Context context, ProductIdType productIdType,
            ArrayList<String> productIds, String storeId) {
        super(context);
        mProductIdType = productIdType;
        mProductIds = productIds;
        mStoreId = storeId;
    }

    @Override
    protected ProductDataResult loadDataInBackground() throws AppException {
        return ProductServices.getProductDetailV3(getContext(), mProductIds, mProductIdType, mStoreId);
    }

}
