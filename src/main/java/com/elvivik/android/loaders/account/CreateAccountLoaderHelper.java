/*
 * Starts, restarts or destroys the account-creation loader under one fixed id. onCreateLoader
 * turns the bundle, normally one from AccountBundle.buildAccountBundle, into a
 * CreateAccountLoader. The listener is passed to BaseLoaderCallbacks, which provides the remaining
 * callback methods.
 */
package com.elvivik.android.loaders.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.account.Auth;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class CreateAccountLoaderHelper extends BaseLoaderCallbacks<Auth> {

    protected CreateAccountLoaderHelper(Context context, SignInListener signInListener) {
        super(context, signInListener);
    }

    public static void startLoader(Context context, LoaderManager loaderManager, Bundle data,
            SignInListener signInListener) {
        CreateAccountLoaderHelper callbacks = new CreateAccountLoaderHelper(context, signInListener);
        // Without a prior destroy, initLoader reuses any existing loader under this id and ignores
        // the new bundle; restartLoader is the way to submit changed data.
        loaderManager.initLoader(25000, data, callbacks);
    }

    public static void restartLoader(Context context, LoaderManager loaderManager, Bundle data,
            SignInListener signInListener) {
        CreateAccountLoaderHelper callbacks = new CreateAccountLoaderHelper(context, signInListener);
        loaderManager.restartLoader(25000, data, callbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(25000);
    }

    @Override
    public Loader<LoaderResult<Auth>> onCreateLoader(int loaderId, Bundle data) {
        Loader<LoaderResult<Auth>> ret = null;
        // Only the fixed id produces a loader; any other returns null.
        switch (loaderId) {
            case 25000:
                ret = new CreateAccountLoader(mContext, data);
                break;            
        }
        return ret;
    }

}
