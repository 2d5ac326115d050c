package com.elvivik.android.loaders.promotionpages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.weeklyad.AKQACategoryData;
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
public class CategoriesLoaderCallbacks implements LoaderCallbacks<LoaderResult<ServiceResponse<List<AKQACategoryData>>>> {
    /**
     * Held strongly and handed to every CategoriesLoader these callbacks create.
     */
    private Context mContext;
    /**
     * Held weakly, so a pending load does not keep the listener alive. Once the listener is
     * collected, results are dropped.
     */
    private final WeakReference<LoaderCallbackListener> mListenerRef;

    /**
     * Start the loader that pulls the categories for the current Weekly Ad.
     * 
     * @param context
     * @param args
     * @param manager
     * @param listener
     */
    public static void startLoader(final Context context, final Bundle args, final LoaderManager manager,
            final LoaderCallbackListener listener) {
        CategoriesLoaderCallbacks callbacks = new CategoriesLoaderCallbacks(context, listener);
        // initLoader reuses a live loader with the same id and ignores the new args. Destroying it
        // first makes these args and callbacks take effect.
        manager.destroyLoader(24200);
        manager.initLoader(24200, args, callbacks);
    }

    /**
     * Base constructor.
     * 
     * @param context
     * @param listener
     */
    protected CategoriesLoaderCallbacks(Context context, LoaderCallbackListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
    }

    /** {@inheritDoc} **/
    @Override
    public Loader<LoaderResult<ServiceResponse<List<AKQACategoryData>>>> onCreateLoader(final int id, final Bundle args) {
        // Stays null for any id other than 24200, so this class serves only that id.
        Loader<LoaderResult<ServiceResponse<List<AKQACategoryData>>>> loader = null;

        switch (id) {
            case 24200:
                final String storeSlug = NavigationArgsBuilder.getStoresSlug(args);
                final String code = NavigationArgsBuilder.getPromotionId(args);
                // Bundle.getInt returns 0 when "pageNumber" is absent. args itself must be
                // non-null here.
                final int pageNumber = args.getInt("pageNumber");
                // Read under the exact key "sortype". A value stored under another spelling comes
                // back null.
                final String sortType = args.getString("sortype");

                loader = new CategoriesLoader(mContext, storeSlug, code, pageNumber, sortType);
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
    public void onLoadFinished(final Loader<LoaderResult<ServiceResponse<List<AKQACategoryData>>>> loader,
            final LoaderResult<ServiceResponse<List<AKQACategoryData>>> result) {
        final LoaderCallbackListener listener = mListenerRef.get();
        // Nothing is delivered for a null result or a collected listener. An exception is reported
        // instead of any data.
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
    public void onLoaderReset(final Loader<LoaderResult<ServiceResponse<List<AKQACategoryData>>>> loader) {
        // nothing alloc'd
    }

}
