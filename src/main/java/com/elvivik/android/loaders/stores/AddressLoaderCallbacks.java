/*
 * Starts, rebuilds and reports an address lookup under the fixed loader id 15300. startLoader
 * packs the coordinates into a bundle, onCreateLoader turns that bundle into an AddressLoader, and
 * onLoadFinished forwards the outcome to a SignInListener. The listener is held only through a
 * weak reference, so these callbacks never keep it alive.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddressLoaderCallbacks implements LoaderCallbacks<LoaderResult<List<Address>>> {
    
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    
    private final Context mContext;

    private final WeakReference<SignInListener> mListenerRef;

    protected AddressLoaderCallbacks(Context context, SignInListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<SignInListener>(listener);
    }
    
    public static void startLoader(Context context, double latitude, double longitude, LoaderManager m, SignInListener listener) {
        
        
        AddressLoaderCallbacks callbacks = new AddressLoaderCallbacks(context, listener);
        // The old loader is destroyed first because initLoader on an id that already has a loader
        // reuses it and ignores the new bundle, which would reload the previous coordinates.
        m.destroyLoader(15300);
        Bundle args = new Bundle();
        args.putDouble(LATITUDE, latitude);
        args.putDouble(LONGITUDE, longitude);
        m.initLoader(15300, args, callbacks);
    }
    
    public static void destroyLoader(LoaderManager m) {
        m.destroyLoader(15300);
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<List<Address>>> loader, final LoaderResult<List<Address>> result) {
        // A null result is ignored, and so is a listener that has been garbage collected.
        // Otherwise an exception in the result goes to the error callback, and the whole
        // LoaderResult, not just the list, goes to the success callback.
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
    public void onLoaderReset(Loader<LoaderResult<List<Address>>> loader) {}

    @Override
    public Loader<LoaderResult<List<Address>>> onCreateLoader(int loaderId, Bundle args) {
        Loader<LoaderResult<List<Address>>> loader = null;
        // Any id other than 15300 yields a null loader.
        switch (loaderId) {
            case 15300:
               loader = new AddressLoader(mContext, args);
               break;
        }
        return loader;
    }

}
