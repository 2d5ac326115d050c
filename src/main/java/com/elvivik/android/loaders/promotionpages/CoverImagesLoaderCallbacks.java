package com.elvivik.android.loaders.promotionpages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.weeklyad.AKQAAggregateStoreListPromotionsData;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionsData;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.handler.ServiceResponse;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class is used to create the LoaderManager callbacks, so they are defined in one location and can be easily
 * started this way.
 */
public class CoverImagesLoaderCallbacks implements
        LoaderCallbacks<LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>>> {
    /**
     * The one key both createBundle and onCreateLoader use for the promotions data.
     */
    private static final String PROMOTIONS = "promotions";
    /**
     * Held strongly and handed to every CoverImagesLoader these callbacks create.
     */
    private Context mContext;
    /**
     * Held weakly, so a pending load does not keep the listener alive. A collected listener
     * receives nothing.
     */
    private final WeakReference<LoaderCallbackListener> mListenerRef;

    /**
     * Builds the args startLoader expects. A bundle without this entry gives the loader null
     * promotions data.
     */
    public static Bundle createBundle(final AKQAAggregateStoreListPromotionsData promotionsData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PROMOTIONS, promotionsData);
        return bundle;
    }

    /**
     * Base constructor.
     * 
     * @param context
     * @param listener
     */
    protected CoverImagesLoaderCallbacks(Context context, LoaderCallbackListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
    }

    /**
     * Start the loader that pulls several cover image urls.
     * 
     * @param context
     * @param bundle
     * @param manager
     * @param listener
     */
    public static void startLoader(final Context context, final Bundle bundle, final LoaderManager manager,
            final LoaderCallbackListener listener) {
        CoverImagesLoaderCallbacks callbacks = new CoverImagesLoaderCallbacks(context, listener);

        // Destroy the existing loader if there is one and start a new one with the initLoader.

        manager.destroyLoader(24500);
        // Without the destroy, initLoader would keep the old loader and its old promotions data.
        manager.initLoader(24500, bundle, callbacks);
    }

    /**
     * Once destroyed, that loader reports nothing more to these callbacks.
     */
    public static void destroyLoader(final LoaderManager manager) {
        manager.destroyLoader(24500);
    }

    /** {@inheritDoc} **/
    @Override
    public Loader<LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>>> onCreateLoader(final int id,
            final Bundle args) {
        // Stays null for any id other than 24500.
        Loader<LoaderResult<ServiceResponse<List<AKQAStorePromotionsData>>>> loader = null;

        switch (id) {
            case 24500:

                // getParcelable returns null when the bundle lacks PROMOTIONS. args itself must be
                // non-null.
                AKQAAggregateStoreListPromotionsData promotionsData = args.getParcelable(PROMOTIONS);
                loader = new CoverImagesLoader(mContext, promotionsData);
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
        // nothing to reset
    }

}
