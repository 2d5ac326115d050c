/*
 * Wires a WisCarouselLoader into a LoaderManager under a fixed id and reports the result to a
 * weakly held WisCarouselListener. initLoader supplies the carousel configuration through these
 * callbacks rather than a Bundle. onLoadFinished treats a null or empty carousel list as an error
 * before it checks for a loader exception.
 */
package com.elvivik.android.loaders.wis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.storemode.WisCarousel;
import com.elvivik.android.handler.home.CarouselItem;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.List;

public class WisCarouselLoaderCallbacks implements LoaderCallbacks<LoaderResult<List<WisCarousel>>> {
    // Private Constants
    private static final int LOADER_ID = 41006;

    // Private Data Members
    private WeakReference<WisCarouselListener> mListenerRef;
    /**
     * Passed unchanged to the loader in onCreateLoader, together with mConfig.
     */
    private Context mContext;
    private List<CarouselItem> mConfig;

    // Public Constructor
    public WisCarouselLoaderCallbacks(Context context, List<CarouselItem> config, WisCarouselListener wisCarouselListener) {
        mContext = context;
        mConfig = config;
        mListenerRef = new WeakReference<>(wisCarouselListener);
    }

    // Public Static Utility Methods
    public static void initLoader(Context context, List<CarouselItem> config, LoaderManager loaderManager, WisCarouselListener listener) {
        LoaderCallbacks<LoaderResult<List<WisCarousel>>> callbacks = new WisCarouselLoaderCallbacks(context, config, listener);
        // If a loader with this id already exists, LoaderManager keeps it and does not call
        // onCreateLoader again, so a different config passed here has no effect until the loader
        // is destroyed.
        loaderManager.initLoader(LOADER_ID, null, callbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(LOADER_ID);
    }

    // Implemented Interface Methods
    @Override
    public Loader<LoaderResult<List<WisCarousel>>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<List<WisCarousel>>> loader = null;

        // Any other id yields null.
        if (id == LOADER_ID) {
            loader = new WisCarouselLoader(mContext, mConfig);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<WisCarousel>>> loader, LoaderResult<List<WisCarousel>> data) {
        WisCarouselListener listener = mListenerRef.get();
        if (listener != null) {
            // The emptiness check runs first, so a null or empty list is reported as an
            // AppException even when the result also holds an exception; for example, a loader
            // with null config returns a null list and lands here.
            if (data == null || data.getData() == null || data.getData().size() == 0) {
                listener.loaderDidFinishWithError(new AppException("null data"));
            } else if (data.getException() != null) {
                listener.loaderDidFinishWithError(data.getException());
            } else {
                // The whole LoaderResult is passed on, not just the list.
                listener.loaderDidFinishWithResult(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<WisCarousel>>> loader) {
        // Ignore
    }
}
