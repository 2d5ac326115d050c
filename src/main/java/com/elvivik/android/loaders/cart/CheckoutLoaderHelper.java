/*
 * Runs checkout under loader id 30000. startLoader restarts the loader so each call performs a new
 * checkout request. onCreateLoader maps the id to a CheckoutLoader and ignores the args bundle,
 * while BaseLoaderCallbacks handles results and the sign-in listener.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class CheckoutLoaderHelper extends BaseLoaderCallbacks<CheckoutOrder> {
    protected CheckoutLoaderHelper(Context context, SignInListener listener) {
        super(context, listener);
    }

    public static void startLoader(Context context, Bundle args, LoaderManager loaderManager, SignInListener signInListener) {
        CheckoutLoaderHelper callback = new CheckoutLoaderHelper(context, signInListener);
        // initLoader alone would hand back an existing checkout loader together with its earlier
        // CheckoutOrder; destroying it first guarantees a new call.
        loaderManager.destroyLoader(30000);
        // Always start a fresh loader
        loaderManager.initLoader(30000, args, callback);
    }

    /**
     * This destroys the loader
     *
     * @param loaderManager the LoaderManager who created the Loader to be destroyed
     */
    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(30000);
    }

    @Override
    public Loader<LoaderResult<CheckoutOrder>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<CheckoutOrder>> loader = null;

        switch (id) {
            case 30000:
                loader = new CheckoutLoader(mContext);
                break;
            default:
                break;
        }

        // Null for any id other than 30000.
        return loader;
    }
}
