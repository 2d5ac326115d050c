/*
 * Drives a zip-code-to-city-and-state lookup under loader id 15200. startLoader stores the zip
 * under "zipCode", onCreateLoader reads it back into a CityStateByZipLoader, and onLoadFinished
 * hands the outcome to a weakly held SignInListener. destroyLoader lets callers drop the loader
 * and its result.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.stores.CityState;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

import java.lang.ref.WeakReference;

public class CityStateLoaderCallbacks implements LoaderCallbacks<LoaderResult<CityState>> {
    
    private final static String ZIP_CODE = "zipCode";

    private final WeakReference<SignInListener> mListenerRef;

    private Context mContext;

    protected CityStateLoaderCallbacks(Context context, SignInListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<SignInListener>(listener);
    }
    
    public static void startLoader(Context context, String zipCode, LoaderManager m, SignInListener listener) {
        
        CityStateLoaderCallbacks callbacks = new CityStateLoaderCallbacks(context, listener);
        // The old loader is destroyed before initLoader so a new zip code is actually fetched;
        // initLoader alone would reuse an existing loader with id 15200 and its earlier argument
        // bundle.
        m.destroyLoader(15200);
        Bundle args = new Bundle();
        args.putString(ZIP_CODE, zipCode);
        m.initLoader(15200, args, callbacks);
    }
    
    public static void destroyLoader(LoaderManager m) {
        m.destroyLoader(15200);
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<CityState>> loader, final LoaderResult<CityState> result) {

        // Nothing is delivered when the result is null or the listener has been collected; an
        // exception takes the error path, otherwise the full LoaderResult is passed on.
        final boolean isTaskRunning = result != null;
        final SignInListener listener = mListenerRef.get();
        if (isTaskRunning && listener != null) {
            final Exception resultException = result.getException();
            if (resultException != null) {
                listener.loaderDidFinishWithError(resultException);
            } else {
                listener.loaderDidFinishWithResult(result);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<CityState>> loader) {}

    @Override
    public Loader<LoaderResult<CityState>> onCreateLoader(int loaderId, Bundle args) {
        Loader<LoaderResult<CityState>> loader = null;
        // Any id other than 15200 yields a null loader.
        switch (loaderId) {
            case 15200:
                String zipCode = args.getString(ZIP_CODE);
                loader = new CityStateByZipLoader(mContext, zipCode);
                break;
        }
        return loader;
    }
}
