/*
 * Fetches the team member discount already applied to the cart, under loader id 28500. startLoader
 * builds a callback bound to the caller's sign-in listener and restarts the loader, so each call
 * triggers a new request. onCreateLoader turns that id into an AppliedTeamMemberDiscountLoader,
 * and BaseLoaderCallbacks handles the result.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.GetAppliedTeamMemberDiscount;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class AppliedDiscountLoader extends BaseLoaderCallbacks<GetAppliedTeamMemberDiscount> {
    protected AppliedDiscountLoader(Context context, SignInListener listener) {
        super(context, listener);
    }

    public static void startLoader(Context context, Bundle args, LoaderManager loaderManager, SignInListener signInListener) {
        AppliedDiscountLoader callback = new AppliedDiscountLoader(context, signInListener);
        // Destroying first stops initLoader from reusing a finished loader with the same id, which
        // would return its earlier result. The args bundle is passed along, but onCreateLoader
        // never reads it.
        loaderManager.destroyLoader(28500);
        // Always start a fresh loader
        loaderManager.initLoader(28500, args, callback);
    }

    /**
     * This destroys the loader
     *
     * @param loaderManager the LoaderManager who created the Loader to be destroyed
     */
    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(28500);
    }

    @Override
    public Loader<LoaderResult<GetAppliedTeamMemberDiscount>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<GetAppliedTeamMemberDiscount>> loader = null;

        switch (id) {
            case 28500:
                loader = new AppliedTeamMemberDiscountLoader(mContext);
                break;
            default:
                break;
        }

        // Null for any id other than 28500.
        return loader;
    }
}
