/*
 * Connects a LoaderManager to CreateProfileLoader under one fixed id and forwards each finished
 * LoaderResult, unchanged, to a CreateProfileListener. startLoader keeps any existing loader under
 * that id, restartLoader replaces it with one built from the new bundle, and destroyLoader removes
 * it.
 */
package com.elvivik.android.loaders.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class CreateProfileLoaderCallbacks implements LoaderCallbacks<LoaderResult<LRServiceResponse>> {

    private final Context mContext;
    /**
     * Held weakly; once the listener has been collected, results are dropped instead of delivered.
     */
    private final WeakReference<CreateProfileListener> mListenerRef;

    protected CreateProfileLoaderCallbacks(Context context, CreateProfileListener listener) {
        // The application context is kept, so loaders built from it do not hold on to whatever
        // context the caller passed.
        mContext = context.getApplicationContext();
        mListenerRef = new WeakReference<CreateProfileListener>(listener);
    }

    public static void startLoader(Context context, LoaderManager loaderManager, Bundle data,
            CreateProfileListener listener) {
        CreateProfileLoaderCallbacks callbacks = new CreateProfileLoaderCallbacks(context, listener);
        // initLoader reuses an existing loader with this id, so the new bundle is ignored if a
        // loader is already present.
        loaderManager.initLoader(19850, data, callbacks);
    }

    public static void restartLoader(Context context, LoaderManager loaderManager, Bundle data,
            CreateProfileListener listener) {
        CreateProfileLoaderCallbacks callbacks = new CreateProfileLoaderCallbacks(context, listener);
        loaderManager.restartLoader(19850, data, callbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(19850);
    }

    @Override
    public Loader<LoaderResult<LRServiceResponse>> onCreateLoader(int loaderId, Bundle data) {
        Loader<LoaderResult<LRServiceResponse>> ret = null;
        switch (loaderId) {
        case 19850:
            ret = new CreateProfileLoader(mContext, data);
            break;
        }
        return ret;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<LRServiceResponse>> loader,
            LoaderResult<LRServiceResponse> loaderResult) {
        CreateProfileListener listener = mListenerRef.get();
        if (loaderResult != null && listener != null) {
            // The listener gets the result as is and must check it for an exception itself.
            listener.onCreateProfileComplete(loaderResult);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<LRServiceResponse>> loader) {

    }

}
