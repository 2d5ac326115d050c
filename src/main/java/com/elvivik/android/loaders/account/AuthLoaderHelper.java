/*
 * Starts, restarts or destroys the sign-in loader under one fixed id. The listener is handed to
 * BaseLoaderCallbacks, which supplies mContext and the callback methods not written here.
 * buildBundle writes the logon id and password under the keys that onCreateLoader reads back to
 * construct an AuthLoader. A bundle built any other way leaves both values read as null.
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

/**
 * A helper class to initialize/restart/destroy loaders for auth service calls
 *
 */
public class AuthLoaderHelper extends BaseLoaderCallbacks<Auth> {

    private static final String LOGON_ID_ARG       = "logonId";
    private static final String PASSWORD_ARG       = "logonPassword";

    private AuthLoaderHelper(Context context, SignInListener listener) {
        super(context, listener);
    }

    public static void startLoader(Context context, Bundle arguments, LoaderManager loaderManager,
            SignInListener signInListener) {
        AuthLoaderHelper callbacks = new AuthLoaderHelper(context, signInListener);
        // Destroying first means initLoader always creates a new AuthLoader from these arguments
        // rather than returning a result cached from an earlier sign-in.
        loaderManager.destroyLoader(27100);
        loaderManager.initLoader(27100, arguments, callbacks);
    }

    public static void restartLoader(Context context, Bundle arguments, LoaderManager loaderManager,
            SignInListener signInListener) {
        AuthLoaderHelper callbacks = new AuthLoaderHelper(context, signInListener);
        // restartLoader replaces any running or finished loader under the same id with one built
        // from the new arguments.
        loaderManager.restartLoader(27100, arguments, callbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(27100);
    }

    public static Bundle buildBundle(String logonId, String password) {
        Bundle ret = new Bundle();
        ret.putString(LOGON_ID_ARG, logonId);
        ret.putString(PASSWORD_ARG, password);

        return ret;
    }
    
    @Override
    public Loader<LoaderResult<Auth>> onCreateLoader(int loaderId, Bundle args) {
        Loader<LoaderResult<Auth>> ret = null;
        // Any other id yields null.
        switch (loaderId) {
            case 27100:
                String logonId = args.getString(LOGON_ID_ARG);
                String password = args.getString(PASSWORD_ARG);
                ret = new AuthLoader(mContext, logonId, password);
                break;           
        }
        return ret;
    }

}
