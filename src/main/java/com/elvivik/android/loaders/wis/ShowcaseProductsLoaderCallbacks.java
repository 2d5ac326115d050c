/*
 * Starts a ShowcaseProductsLoader through a LoaderManager and relays its outcome to a weakly held
 * listener. Each initLoader overload builds new callbacks holding the query parameters and
 * registers them under loader ID 41003. onCreateLoader turns those parameters into a loader with a
 * fixed limit of 25. onLoadFinished sends the exception or the product list to the listener.
 */
package com.elvivik.android.loaders.wis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.wis.HeroProductList;
import com.elvivik.android.data.wis.ShowcaseProduct;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShowcaseProductsLoaderCallbacks
        implements LoaderManager.LoaderCallbacks<LoaderResult<List<ShowcaseProduct>>> {
    /**
     * Passed as the limit on every loader these callbacks create, and callers have no way to
     * change it.
     */
    private static final int DEFAULT_RESULTS_LIMIT = 25;

    private final Context mContext;

    private final WeakReference<ShowcaseProductsListener> mListenerRef;

    private final String mCategoryIds;

    private final String mStoreId;

    private final String mServiceName;

    private ShowcaseProductsLoaderCallbacks(Context context, ShowcaseProductsListener listener,
            String categoryIds, String storeId, String serviceName) {
        mContext = context;
        mListenerRef = new WeakReference<ShowcaseProductsListener>(listener);
        mCategoryIds = categoryIds;
        mStoreId = storeId;
        mServiceName = serviceName;
    }

    /**
     * Takes the category ID and service name from the carousel. A null carousel starts no loader,
     * so the listener is never called.
     */
    public static void initLoader(Context context, LoaderManager loaderManager,
            ShowcaseProductsListener listener,
            HeroProductList carousel, String storeId) {
        if (carousel == null) {
            return;
        }
        initLoader(context, loaderManager, listener,
                carousel.getCategoryId(), storeId, carousel.getServiceName());
    }

    public static void initLoader(Context context, LoaderManager loaderManager,
            ShowcaseProductsListener listener,
            String categoryIds, String storeId, String serviceName) {
        ShowcaseProductsLoaderCallbacks callbacks = new ShowcaseProductsLoaderCallbacks(
                context, listener, categoryIds, storeId, serviceName);
        // Because LoaderManager.initLoader keeps an existing loader with this ID, a second call
        // with a different category or store gets the earlier loader's data rather than a new
        // query.
        loaderManager.initLoader(41003, null, callbacks);
    }

    @Override
    public Loader<LoaderResult<List<ShowcaseProduct>>> onCreateLoader(int id, Bundle args) {
        // Only ID 41003 is served, and any other ID gets no loader.
        if (id != 41003) {
            return null;
        }

        return new ShowcaseProductsLoader(mContext, mStoreId,
                DEFAULT_RESULTS_LIMIT, mCategoryIds, mServiceName);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<ShowcaseProduct>>> loader, final LoaderResult<List<ShowcaseProduct>> loaderResult) {
        ShowcaseProductsListener listener = mListenerRef.get();
        // If the listener has been collected, the result is dropped.
        if (listener == null) {
            return;
        }

        if (loaderResult.getException() != null) {
            listener.loaderDidFinishWithError(loaderResult.getException());
        } else {
            // Only the data list is passed on, unlike the hero callbacks, which pass the whole
            // result.
            listener.loaderDidFinishWithResult(loaderResult.getData());
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<ShowcaseProduct>>> loader) {
        // no op
    }
}
