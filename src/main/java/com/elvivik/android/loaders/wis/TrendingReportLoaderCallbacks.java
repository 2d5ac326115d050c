/*
 * Starts or reruns a TrendingReportLoader through a LoaderManager under loader ID 41004 and relays
 * the report's products to a weakly held listener. Unlike the other callbacks in this package,
 * initLoader checks for an existing loader and restarts it, so each call with a new report type or
 * store triggers a fresh fetch.
 */
package com.elvivik.android.loaders.wis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.wis.TrendingReport;
import com.elvivik.android.fragment.storemode.ReportType;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class TrendingReportLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<TrendingReport>> {

    private final Context mContext;

    private final WeakReference<TrendingReportListener> mListenerRef;

    private final ReportType mReportType;

    private final String mStoreId;

    private TrendingReportLoaderCallbacks(Context context, TrendingReportListener listener,
            ReportType reportType, String storeId) {
        mContext = context;
        mListenerRef = new WeakReference<TrendingReportListener>(listener);
        mReportType = reportType;
        mStoreId = storeId;
    }

    public static void initLoader(Context context, LoaderManager loaderManager,
            TrendingReportListener listener, ReportType reportType, String storeId) {
        TrendingReportLoaderCallbacks trendingReportLoaderCallbacks = new TrendingReportLoaderCallbacks(context,
                listener, reportType, storeId);
        // restartLoader drops the existing loader and creates a new one from these callbacks, so
        // the new report type and store take effect. initLoader alone would reuse the old loader
        // and its data.
        Loader<LoaderResult<TrendingReport>> loader = loaderManager.getLoader(41004);
        if (loader != null) {
            loaderManager.restartLoader(41004, null, trendingReportLoaderCallbacks);
        } else {
            // With no loader yet under this ID, one is created normally.
            loaderManager.initLoader(41004, null, trendingReportLoaderCallbacks);
        }
    }

    @Override
    public Loader<LoaderResult<TrendingReport>> onCreateLoader(int id, Bundle args) {
        if (id != 41004) {
            return null;
        }
        return new TrendingReportLoader(mContext, mStoreId, mReportType);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<TrendingReport>> loader,
            LoaderResult<TrendingReport> loaderResult) {
        TrendingReportListener listener = mListenerRef.get();
        // Delivery needs both a live listener and a non-null result; otherwise neither method is
        // called.
        if (listener != null && loaderResult != null) {
            if (loaderResult.getException() != null) {
                listener.loaderDidFinishWithError(loaderResult.getException());
            } else {
                // Only the report's product list reaches the listener, not the report itself.
                listener.loaderDidFinishWithResult(loaderResult.getData().getProducts());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<TrendingReport>> loader) {
        // no op
    }
}
