/*
 * Applies a promo code to the cart under loader id 28400. Callers put a PostPromoDiscount into the
 * args bundle under "postApplyPromoCodeArg" and call startLoader, which restarts the loader.
 * onCreateLoader reads that parcelable back and hands it to an ApplyPromoCodeLoader, while
 * BaseLoaderCallbacks delivers the result and holds the sign-in listener.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.ApplyPromoCode;
import com.elvivik.android.data.cart.params.PostPromoDiscount;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class ApplyPromoLoaderHelper extends BaseLoaderCallbacks<ApplyPromoCode> {
    protected ApplyPromoLoaderHelper(Context context, SignInListener listener) {
        super(context, listener);
    }

    public static void startLoader(Context context, Bundle args, LoaderManager loaderManager, SignInListener signInListener) {
        ApplyPromoLoaderHelper callback = new ApplyPromoLoaderHelper(context, signInListener);
        // Dropping any existing loader first keeps initLoader from answering with the result of an
        // earlier promo attempt made with different args.
        loaderManager.destroyLoader(28400);
        // Always start a fresh loader
        loaderManager.initLoader(28400, args, callback);
    }

    /**
     * This destroys the loader
     *
     * @param loaderManager the LoaderManager who created the Loader to be destroyed
     */
    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(28400);
    }

    @Override
    public Loader<LoaderResult<ApplyPromoCode>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<ApplyPromoCode>> loader = null;

        switch (id) {
            case 28400:
                // args must be non-null here; if the key is absent, getParcelable yields null and
                // that null body is passed on to the service call.
                PostPromoDiscount postApplyPromoCode = args.getParcelable("postApplyPromoCodeArg");
                loader = new ApplyPromoCodeLoader(mContext, postApplyPromoCode);
                break;
            default:
                break;
        }

        return loader;
    }
}
