/*
 * Loads static terms content in the background through a single call to
 * ProductServices.getAppleTermsAndConditions with the loader's context. It returns that result as
 * is, and any AppException from the call propagates out of the load.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;

import com.elvivik.android.data.products.gson.StaticContent;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductServices;

public class AppleTermsLoader extends AsyncDataLoader<StaticContent> {

    public AppleTermsLoader(Context context) {
        super(context);
    }

    @Override
    protected StaticContent loadDataInBackground() throws AppException {
        return ProductServices.getAppleTermsAndConditions(getContext());
    }
}
