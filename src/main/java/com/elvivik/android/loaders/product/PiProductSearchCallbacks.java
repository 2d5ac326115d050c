/*
 * Runs a product search through PiProductSearchLoader under one fixed loader id and passes each
 * non-null result to a PiProductSearchListener. The static startLoader, restartLoader and
 * destroyLoader methods all address that id; start and restart create a new callbacks object. The
 * LoaderManager later calls onCreateLoader, which reads the search parameters out of the Bundle,
 * and onLoadFinished, which forwards the result. The listener is held through a weak reference, so
 * a result arriving after the listener is collected is dropped.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.pointinside.DetailedStoreProduct;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *
 * Callbacks for Point inside product search.
 * Represents the LoaderCallbacks for Point inside product search.
 *
 */
public class PiProductSearchCallbacks implements
        LoaderCallbacks<LoaderResult<List<DetailedStoreProduct>>> {

    // --- Constants ---
    private static final int LOADER_ID = 51000;

    // --- Members ---
    private final WeakReference<PiProductSearchListener> mListenerRef;
    /**
     * Stored as passed in and later given to each loader this object creates.
     */
    private final Context mContext;

    // --- Constructor ---

    protected PiProductSearchCallbacks(Context context, PiProductSearchListener piProductSearchListener) {
        mContext = context;
        mListenerRef = new WeakReference<PiProductSearchListener>(piProductSearchListener);
    }

    // --- Public Static Methods ---

    public static void startLoader(Context context, LoaderManager loaderManager, Bundle bundle,
                                   PiProductSearchListener piProductSearchListener) {
        // initLoader keeps an existing loader with this id, ignoring the new bundle, and only
        // swaps in these callbacks.
        loaderManager.initLoader(LOADER_ID, bundle, new PiProductSearchCallbacks(context, piProductSearchListener));
    }

    public static void restartLoader(Context context, LoaderManager loaderManager, Bundle bundle,
                                   PiProductSearchListener piProductSearchListener) {
        // restartLoader replaces any existing loader with this id, so the new bundle's search
        // parameters take effect.
        loaderManager.restartLoader(LOADER_ID, bundle, new PiProductSearchCallbacks(context, piProductSearchListener));
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(LOADER_ID);        
    }

    // --- Implementation of LoaderCallbacks

    @Override
    public PiProductSearchLoader onCreateLoader(int loaderId, Bundle args) {
        PiProductSearchLoader loader = null;
        switch (loaderId) {
            case LOADER_ID:
                String storeId = null;
                String location = null;
                // An absent key leaves location, storeId or source null, while query falls back to
                // the empty string. A key that is present but holds null still yields null; for
                // example, a query entry of null gives a null query.
                if (args.containsKey("location")) {
                  location = args.getString("location");
                }
                String query = "";
                if (args.containsKey("query")) {
                    query = args.getString("query");
                }
                if (args.containsKey("storeId")) {
                    storeId = args.getString("storeId");
                }
                String source = null;
                if (args.containsKey("source")) {
                    source = args.getString("source");
                }
                // Argument order is source, location, storeId, query, matching the
                // PiProductSearchLoader constructor rather than the order the keys are read.
                loader = new PiProductSearchLoader(mContext, source, location, storeId, query);
                break;
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<DetailedStoreProduct>>> loaderId) {
        // Nothing to do here.
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<DetailedStoreProduct>>> loaderId,
                               LoaderResult<List<DetailedStoreProduct>> loaderResult) {
        final PiProductSearchListener l = mListenerRef.get();
        // A null result and a collected listener both end delivery without a call.
        if (loaderResult != null && l != null) {
            l.onPiProductSearchResultsLoaded(loaderResult);
        }
    }

}
