/*
 * Applies a team member discount under loader id 28600. The caller packs a PostTeamMemberDiscount
 * into args under "postApplyTeamMemberDiscountArg" and calls startLoader. onCreateLoader reads it
 * back and builds an ApplyTeamMemberDiscountLoader, while BaseLoaderCallbacks delivers the result
 * and uses the sign-in listener.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.ApplyTeamMemberDiscount;
import com.elvivik.android.data.cart.params.PostTeamMemberDiscount;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class ApplyTeamMemberLoaderHelper extends BaseLoaderCallbacks<ApplyTeamMemberDiscount> {
    protected ApplyTeamMemberLoaderHelper(Context context, SignInListener listener) {
        super(context, listener);
    }

    public static void startLoader(Context context, Bundle args, LoaderManager loaderManager, SignInListener signInListener) {
        ApplyTeamMemberLoaderHelper callback = new ApplyTeamMemberLoaderHelper(context, signInListener);
        // Without this destroy, initLoader would keep an existing loader for 28600 and ignore the
        // new args, so the new discount request would never be sent.
        loaderManager.destroyLoader(28600);
        // Always start a fresh loader
        loaderManager.initLoader(28600, args, callback);
    }

    /**
     * This destroys the loader
     *
     * @param loaderManager the LoaderManager who created the Loader to be destroyed
     */
    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(28600);
    }

    @Override
    public Loader<LoaderResult<ApplyTeamMemberDiscount>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<ApplyTeamMemberDiscount>> loader = null;

        switch (id) {
            case 28600:
                // args must be non-null; if the key is absent, the loader is built with a null
                // request.
                PostTeamMemberDiscount postApplyTeamMemberDiscount = args.getParcelable("postApplyTeamMemberDiscountArg");
                loader = new ApplyTeamMemberDiscountLoader(mContext, postApplyTeamMemberDiscount);
                break;
            default:
                break;
        }

        return loader;
    }
}
