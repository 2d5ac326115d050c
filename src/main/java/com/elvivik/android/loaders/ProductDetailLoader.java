/*
 * Loads product details for one tcin in the background through
 * ProductServices.getCollectionDetails, using the context and the id stored at construction.
 */
package com.elvivik.android.loaders;

import android.content.Context;

import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductServices;

public class ProductDetailLoader extends AsyncDataLoader<ServiceResponse<IProductDetailListData>> {

    private final String mTcins;

    public ProductDetailLoader(Context context, String tcin) {
        super(context);
        mTcins = tcin;
    }

    @Override
    protected ServiceResponse<IProductDetailListData> loadDataInBackground() throws AppException {
        // The single stored tcin is sent as the id argument, and null is passed as the third
        // argument.
        return ProductServices.getCollectionDetails(getContext(), mTcins, null);
    }
}
