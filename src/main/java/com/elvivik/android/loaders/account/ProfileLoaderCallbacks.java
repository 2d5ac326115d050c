/*
 * Connects a LoaderManager to ProfileLoader under one fixed id and passes each finished
 * LoaderResult to a ProfileListener. The start and restart methods take a plain profile id and
 * wrap it with ProfileLoader.buildBundle, so callers never build the bundle themselves.
 * startLoader reuses an existing loader under that id, while restartLoader replaces it with one
 * for the new id.
 */
package com.elvivik.android.loaders.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.listsandregistries.ProfileResponseData;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class ProfileLoaderCallbacks implements LoaderCallbacks<LoaderResult<ProfileResponseData>> {
    private Context mContext;

    /**
     * Held weakly, so a listener that has been collected causes results to be dropped rather than
     * delivered.
     */
    private final WeakReference<ProfileListener> mListenerRef;

    protected ProfileLoaderCallbacks(Context context, ProfileListener listener) {
        // The application context goes to each ProfileLoader, so the caller's own context is not
        // retained.
        mContext = context.getApplicationContext();
        mListenerRef = new WeakReference<ProfileListener>(listener);
    }

    public static void startLoader(Context context, LoaderManager loaderManager, String profileId,
            ProfileListener profileListener) {
        ProfileLoaderCallbacks callbacks = new ProfileLoaderCallbacks(context, profileListener);
        // If a loader with this id already exists, initLoader keeps it and its result, even when
        // profileId differs.
        loaderManager.initLoader(25100, ProfileLoader.buildBundle(profileId), callbacks);
    }

    public static void restartLoader(Context context, LoaderManager loaderManager, String profileId,
            ProfileListener profileListener) {
        ProfileLoaderCallbacks callbacks = new ProfileLoaderCallbacks(context, profileListener);
        loaderManager.restartLoader(25100, ProfileLoader.buildBundle(profileId), callbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(25100);
    }

    @Override
    public Loader<LoaderResult<ProfileResponseData>> onCreateLoader(int loaderId, Bundle data) {
        Loader<LoaderResult<ProfileResponseData>> ret = null;
        switch (loaderId) {
        case 25100:
            ret = new ProfileLoader(mContext, data);
            break;
        }
        return ret;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<ProfileResponseData>> loader,
            LoaderResult<ProfileResponseData> loaderResult) {
        ProfileListener listener = mListenerRef.get();
        if (loaderResult != null && listener != null) {
            listener.onProfileLoadComplete(loaderResult);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<ProfileResponseData>> loader) {

    }

}
