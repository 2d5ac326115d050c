package com.elvivik.android.loaders.promotionpages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.handler.ServiceResponse;

import java.lang.ref.WeakReference;

/**
 * This class is used to create the LoaderManager callbacks, so they are defined in one location and can be easily
 * started this way.
 */
public class StoreNumberLoaderCallbacks implements LoaderCallbacks<LoaderResult<ServiceResponse<String>>> {
    /**
     * Held strongly and handed to every StoreNumberLoader these callbacks create.
     */
    private Context mContext;
    /**
     * Held weakly, so a pending lookup does not keep the listener alive. A collected listener gets
     * no result.
     */
    private final WeakReference<LoaderCallbackListener> mListenerRef;

    /**
     * Start the loader that pulls the weekly ad store slug for the most relevant store.
     * 
     * @param context
     * @param manager
     * @param listener
     */
    public static void startLoader(final Context context, final LoaderManager manager,
            final LoaderCallbackListener listener) {
        StoreNumberLoaderCallbacks callbacks = new StoreNumberLoaderCallbacks(context, listener);
        Bundle bundle = new Bundle();
        // With no relevant store the bundle stays empty, and onCreateLoader then reads a null
        // store number.
        if (StoreManager.hasRelevantStore(context) == true) {
            bundle.putString("storeNumber", StoreManager.getMostRelevantStore(context)
                    .getStoreNumber());
        }
        // Destroy the existing loader if there is one and start a new one with the initLoader.
        manager.destroyLoader(24000);
        // Without the destroy, initLoader would reuse the old loader and ignore a changed store
        // number.
        manager.initLoader(24000, bundle, callbacks);
    }

    /**
     * Base constructor.
     * 
     * @param context
     * @param listener
     */
    protected StoreNumberLoaderCallbacks(Context context, LoaderCallbackListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
    }

    /** {@inheritDoc} **/
    @Override
    public Loader<LoaderResult<ServiceResponse<String>>> onCreateLoader(final int id, final Bundle args) {
        Loader<LoaderResult<ServiceResponse<String>>> loader = null;

        switch (id) {
            case 24000:
                // Bundle.getString returns null when no store number was put in.
                final String storeNumber = args.getString("storeNumber");

                loader = new StoreNumberLoader(mContext, storeNumber);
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
    public void onLoadFinished(final Loader<LoaderResult<ServiceResponse<String>>> loader,
            final LoaderResult<ServiceResponse<String>> result) {
        final LoaderCallbackListener listener = mListenerRef.get();
        // Nothing is delivered for a null result or a collected listener. An exception is reported
        // instead of the slug.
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
    public void onLoaderReset(final Loader<LoaderResult<ServiceResponse<String>>> loader) {
        // Nothing allocated in this loader.
    }

}
