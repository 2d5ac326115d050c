package com.elvivik.android.loaders.promotionpages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.weeklyad.AKQAStorePromotionsData;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.navigation.NavigationArgsBuilder;
import com.elvivik.android.handler.ServiceResponse;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class is used to create the LoaderManager callbacks, so they are defined in one location and can be easily
 * started this way.
 */
public class StorePromotionsLoaderCallbacks implements
        LoaderCallbacks<LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>>> {
    /**
     * Held strongly and handed to every StorePromotionsLoader these callbacks create.
     */
    private Context mContext;
    /**
     * Held weakly, so a pending load does not keep the listener alive. If the listener is
     * collected, the result is dropped.
     */
    private final WeakReference<LoaderCallbackListener> mListenerRef;

    /**
     * Start the loader that pulls all Weekly Ads available in a store.
     * 
     * @param context
     * @param storeSlug
     * @param manager
     * @param listener
     */
    public static void startLoader(final Context context, final String storeSlug, final LoaderManager manager,
            final LoaderCallbackListener listener) {
        Bundle bundle = createBundle(storeSlug);
        StorePromotionsLoaderCallbacks callbacks = new StorePromotionsLoaderCallbacks(context, listener);

        // Destroy the existing loader if there is one and start a new one with the initLoader.
        manager.destroyLoader(24100);
        // initLoader alone would keep an existing loader and its old slug. Destroying first makes
        // the new slug take effect.
        manager.initLoader(24100, bundle, callbacks);
    }

    /**
     * Stores the slug under "akqaStoreSlug". onCreateLoader reads it back through
     * NavigationArgsBuilder.getStoresSlug, so both must agree on the key.
     */
    private static Bundle createBundle(final String storeSlug) {
        Bundle bundle = new Bundle();
        bundle.putString("akqaStoreSlug", storeSlug);
        return bundle;
    }

    /**
     * Base constructor.
     * 
     * @param context
     * @param listener
     */
    protected StorePromotionsLoaderCallbacks(Context context, LoaderCallbackListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
    }

    /** {@inheritDoc} **/
    @Override
    public Loader<LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>>> onCreateLoader(final int id,
            final Bundle args) {
        // Stays null for any id other than 24100.
        Loader<LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>>> loader = null;

        switch (id) {
            case 24100:
                String slugBasedOnStoreNumber = NavigationArgsBuilder.getStoresSlug(args);

                loader = new StorePromotionsLoader(mContext, slugBasedOnStoreNumber);
                break;
            default:
                // do nothing
                break;
        }

        return loader;
    }

    /**
     * Any time the loader finishes its background work it will call back here with the data. Any error encountered in
     * the loader will be forwarded to us in the same way. In this function we can process the data back in the calling
     * context and notify our listeners.
     */
    @Override
    public void onLoadFinished(final Loader<LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>>> loader,
            final LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>> result) {
        final LoaderCallbackListener listener = mListenerRef.get();
        // Nothing is delivered for a null result or a collected listener. An exception is reported
        // instead of data.
        if (result != null && listener != null) {
            if (result.getException() != null) {
                listener.loaderDidFinishWithError(result.getException());
            } else {
                listener.loaderDidFinishWithResult(result.getData());
            }
        }
    }

    /** {@inheritDoc} **/
    @Override
    public void onLoaderReset(final Loader<LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>>> loader) {
        // Nothing allocated in this loader.
    }

}
