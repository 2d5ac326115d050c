/*
 * Fetches a limited, sorted list of top offers under loader id 33100 and reports it to a
 * TrendingReportListener. startLoader packs limit and sort order into a bundle and restarts the
 * loader, and onCreateLoader unpacks them into a CartwheelTopOffersLoader. On completion,
 * onLoadFinished either forwards the exception or unwraps the list for the listener. This class
 * implements LoaderCallbacks directly and offers no destroyLoader.
 */
package com.elvivik.android.loaders.cartwheel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.wis.TrendingReportListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class CartwheelItemDetailsLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<List<CartwheelItemDetails>>> {

    private final Context mContext;
    /**
     * Held weakly so a pending load does not keep the listener alive; once the listener is
     * collected, finished results are dropped.
     */
    private final WeakReference<TrendingReportListener> mListenerRef;

    public CartwheelItemDetailsLoaderCallbacks(Context context, TrendingReportListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<>(listener);
    }

    private static Bundle createBundle(int limit, String sortOrder) {
        Bundle bundle = new Bundle();
        // Keys must match those read in onCreateLoader. With limit 10, the bundle holds limit=10,
        // and onCreateLoader builds CartwheelTopOffersLoader(context, 10, sortOrder).
        bundle.putString("sortOrder", sortOrder);
        bundle.putInt("limit", limit);
        return bundle;
    }

    public static void startLoader(Context context, int limit, String sortOrder, LoaderManager loaderManager,
            TrendingReportListener listener) {

        CartwheelItemDetailsLoaderCallbacks cartwheelLoaderCallbacks = new CartwheelItemDetailsLoaderCallbacks(context, listener);
        // Destroying first makes initLoader create a new loader, so new limit and sort values take
        // effect instead of an earlier loader being reused.
        loaderManager.destroyLoader(33100);
        loaderManager.initLoader(33100, createBundle(limit, sortOrder), cartwheelLoaderCallbacks);
    }

    @Override
    public Loader<LoaderResult<List<CartwheelItemDetails>>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<List<CartwheelItemDetails>>> loader = null;
        // Any other id returns null.
        if (id == 33100) {
            int limit = args.getInt("limit");
            String sortOrder = args.getString("sortOrder");
            loader = new CartwheelTopOffersLoader(mContext, limit, sortOrder);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<CartwheelItemDetails>>> loader,
            LoaderResult<List<CartwheelItemDetails>> loaderResult) {
        TrendingReportListener listener = mListenerRef.get();
        if (loaderResult != null && listener != null) {
            // An exception takes precedence over data; otherwise the listener receives only the
            // unwrapped list, which may itself be null.
            if (loaderResult.getException() != null) {
                listener.loaderDidFinishWithError(loaderResult.getException());
            } else {
                List<CartwheelItemDetails> result = loaderResult.getData();
                listener.loaderDidFinishWithResult(result);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<CartwheelItemDetails>>> loader) {

    }
}
