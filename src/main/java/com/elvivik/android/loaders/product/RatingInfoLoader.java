/*
 * Loads rating information content for one product id in the background through a single
 * ProductServices.getRatingInfoMessage call with the loader's context. It returns that
 * StaticContent unchanged, and an AppException from the call propagates out of the load.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;

import com.elvivik.android.data.products.gson.StaticContent;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductServices;

public class RatingInfoLoader extends AsyncDataLoader<StaticContent> {

    private final String mTCIN;

    public RatingInfoLoader(Context context, String tcin) {
        super(context);
        mTCIN = tcin;
    }

    @Override
    protected StaticContent loadDataInBackground() throws AppException {
        return ProductServices.getRatingInfoMessage(getContext(), mTCIN);
    }
}
