/*
 * Product detail loader whose background work yields no response at all.
 */
package com.elvivik.android.loaders;

import android.content.Context;

import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.handler.ServiceResponse;

/**
 * Product detail loader whose background work always returns null.
 */
public class NullProductDetailLoader extends AsyncDataLoader<ServiceResponse<IProductDetailListData>> {

    public NullProductDetailLoader(Context context) {
        super(context);
    }

    @Override
    protected ServiceResponse<IProductDetailListData> loadDataInBackground() {
        // Callers receive null, not an empty ServiceResponse, so they must handle a missing
        // result.
        return null;
    }
}
