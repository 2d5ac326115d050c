/*
 * Applies a reward option under loader id 60000. startLoader restarts the loader with the caller's
 * bundle, which must carry a PostRewardOptionItem under "reward_option_post_data". onCreateLoader
 * unpacks it into an ApplyRewardOptionLoader, and BaseLoaderCallbacks handles the result and the
 * sign-in listener.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.params.PostRewardOptionItem;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.lanvenix.http.cache.Data;

public class ApplyRewardOptionLoaderHelper extends BaseLoaderCallbacks<Data> {
    protected ApplyRewardOptionLoaderHelper(Context context, SignInListener listener) {
        super(context, listener);
    }

    public static void startLoader(Context context, Bundle args, LoaderManager loaderManager, SignInListener signInListener) {
        ApplyRewardOptionLoaderHelper callback = new ApplyRewardOptionLoaderHelper(context, signInListener);
        // Destroying before initLoader forces a new loader. Without it, a second apply with
        // different data would be answered from the previous loader's result.
        loaderManager.destroyLoader(60000);
        loaderManager.initLoader(60000, args, callback);
    }

    /**
     * This destroys the loader
     *
     * @param loaderManager the LoaderManager who created the Loader to be destroyed
     */
    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(60000);
    }

    @Override
    public Loader<LoaderResult<Data>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<Data>> loader = null;

        switch (id) {
            case 60000:
                // Requires non-null args; a missing key passes null on to the loader.
                PostRewardOptionItem postApplyRewardOptionItem = args.getParcelable("reward_option_post_data");
                loader = new ApplyRewardOptionLoader(mContext, postApplyRewardOptionItem);
                break;
            default:
                break;
        }

        return loader;
    }
}
