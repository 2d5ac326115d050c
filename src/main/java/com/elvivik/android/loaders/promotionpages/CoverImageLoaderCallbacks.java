package com.elvivik.android.loaders.promotionpages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.handler.ServiceResponse;

import java.lang.ref.WeakReference;

/**
 * This class is used to create the LoaderManager callbacks, so they are defined in one location and can be easily
 * started this way.
 */
public class CoverImageLoaderCallbacks implements LoaderCallbacks<LoaderResult<ServiceResponse<String>>> {
    /**
     * Public so callers can build the bundle themselves. Must match what onCreateLoader reads.
     */
    public static final String STORE_SLUG = "storeSlug";
    public static final String PROMOTION_CODE = "promotionCode";
    private Context mContext;
    /**
     * Held weakly, so a pending load does not keep the listener alive. A collected listener
     * receives nothing.
     */
    private final WeakReference<LoaderCallbackListener> mListenerRef;

    /**
     * Builds the args startLoader expects. A missing value is read back as null.
     */
    public static Bundle createBundle(final String storeSlug, final String promotionCode) {
        Bundle bundle = new Bundle();
        bundle.putString(STORE_SLUG, storeSlug);
        bundle.putString(PROMOTION_CODE, promotionCode);
        return bundle;
    }

    /**
     * Base constructor.
     * 
     * @param context
     * @param listener
     */
    protected CoverImageLoaderCallbacks(Context context, LoaderCallbackListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
    }

    /**
     * Start the loader that pulls a single cover image url.
     * 
     * @param context
     * @param bundle
     * @param manager
     * @param listener
     */
    public static void startLoader(final Context context, final Bundle bundle, final LoaderManager manager,
            final LoaderCallbackListener listener) {
        CoverImageLoaderCallbacks callbacks = new CoverImageLoaderCallbacks(context, listener);

        // Destroy the existing loader if there is one and start a new one with the initLoader.
        manager.destroyLoader(24510);
        // Without the destroy, initLoader would keep the old loader and its old slug and promotion
        // code.
        manager.initLoader(24510, bundle, callbacks);
    }

    /**
     * Once destroyed, that loader reports nothing more to these callbacks.
     */
    public static void destroyLoader(final LoaderManager manager) {
        manager.destroyLoader(24510);
    }

    /** {@inheritDoc} **/
    @Override
    public Loader<LoaderResult<ServiceResponse<String>>> onCreateLoader(final int id, final Bundle args) {
        Loader<LoaderResult<ServiceResponse<String>>> loader = null;

        switch (id) {
            case 24510:
                // getString returns null for either key if it is absent from args.
                final String storeSlug = args.getString(STORE_SLUG);
                final String promotionCode = args.getString(PROMOTION_CODE);
                loader = new CoverImageLoader(mContext, storeSlug, promotionCode);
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
        // instead of the URL.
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
        // nothing to reset
    }

}
