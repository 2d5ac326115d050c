/*
 * Runs RecommendationsLoader under one fixed loader id and forwards the outcome to a weakly held
 * LoaderCallbackListener. startLoader destroys any loader with that id before initLoader, so the
 * new "pageType" in params is used instead of an old cached result. onCreateLoader builds the
 * loader from that key. onLoadFinished sends the exception to loaderDidFinishWithError, or the
 * unwrapped service response to loaderDidFinishWithResult.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.products.RichRelevanceProductRecommendationsPage;
import com.elvivik.android.handler.ServiceResponse;

import java.lang.ref.WeakReference;

public class RecommendationsLoaderCallbacks implements
        LoaderManager.LoaderCallbacks<LoaderResult<ServiceResponse<? extends RichRelevanceProductRecommendationsPage>>> {

    // Loader IDs
    protected static final int RICH_RELEVANCE_LOADER_ID = 23600;

    private Context mContext;

    /**
     * Held weakly, so results are dropped once the listener has been collected.
     */
    private final WeakReference<LoaderCallbackListener> mListenerRef;

    protected RecommendationsLoaderCallbacks(final Context context, final LoaderCallbackListener listener) {
        mContext = context;

        mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
    }

    public static void startLoader(final Context context, final Bundle params, final LoaderManager manager, final LoaderCallbackListener listener) {
        RecommendationsLoaderCallbacks callbacks = new RecommendationsLoaderCallbacks(context, listener);
        manager.destroyLoader(RICH_RELEVANCE_LOADER_ID);
        manager.initLoader(RICH_RELEVANCE_LOADER_ID, params, callbacks);
    }

    @Override
    public Loader<LoaderResult<ServiceResponse<? extends RichRelevanceProductRecommendationsPage>>> onCreateLoader(
            int loaderId, Bundle bundle) {

        // Stays null for any id other than RICH_RELEVANCE_LOADER_ID.
        Loader<LoaderResult<ServiceResponse<? extends RichRelevanceProductRecommendationsPage>>> loader = null;

        switch (loaderId) {
            case RICH_RELEVANCE_LOADER_ID:
                // bundle must be non-null; a missing "pageType" key gives the loader a null page
                // type.
                loader = new RecommendationsLoader(mContext, bundle.getString("pageType"));
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(
            Loader<LoaderResult<ServiceResponse<? extends RichRelevanceProductRecommendationsPage>>> loader,
            LoaderResult<ServiceResponse<? extends RichRelevanceProductRecommendationsPage>> data) {

        final LoaderCallbackListener listener = mListenerRef.get();

        if (data != null && listener != null) {
            if (data.getException() != null) {
                listener.loaderDidFinishWithError(data.getException());
            } else {
                // The listener receives the ServiceResponse from data.getData(), not the
                // LoaderResult wrapper.
                listener.loaderDidFinishWithResult(data.getData());
            }
        }
    }

    @Override
    public void onLoaderReset(
            Loader<LoaderResult<ServiceResponse<? extends RichRelevanceProductRecommendationsPage>>> loader) {

    }
}
