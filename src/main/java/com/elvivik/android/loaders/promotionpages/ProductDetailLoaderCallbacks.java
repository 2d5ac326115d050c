package com.elvivik.android.loaders.promotionpages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.weeklyad.AKQAProductDetailData;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.handler.ServiceResponse;

import java.lang.ref.WeakReference;

/**
 * This class is used to create the LoaderManager callbacks, so they are defined in one location and can be easily
 * started this way.
 */
public class ProductDetailLoaderCallbacks implements
        LoaderCallbacks<LoaderResult<ServiceResponse<AKQAProductDetailData>>> {
    /**
     * Held strongly and handed to every ProductDetailLoader these callbacks create.
     */
    private Context mContext;
    /**
     * Held weakly, so a pending load does not keep the listener alive. A collected listener
     * receives nothing.
     */
    private final WeakReference<LoaderCallbackListener> mListenerRef;

    /**
     * Start the loader that pulls all Item Detail.
     * 
     * @param context
     * @param listener
     * @param manager
     * @param listingSlug
     * @param promotionCode
     */
    public static void startLoader(final Context context, final LoaderCallbackListener listener,
            final LoaderManager manager, final String listingSlug, final String promotionCode) {

        // The constructor is private, so this method is the only way to create these callbacks.
        ProductDetailLoaderCallbacks callbacks = new ProductDetailLoaderCallbacks(context, listener);
        Bundle bundle = new Bundle();
        // These two keys must match the ones onCreateLoader reads.
        bundle.putString("akqaListingSlug", listingSlug);
        bundle.putString("akqaPromotion", promotionCode);

        // Destroy the existing loader if there is one and start a new one with the initLoader.
        manager.destroyLoader(24300);
        // Without the destroy, initLoader would keep the previous loader and show the previous
        // item's detail.
        manager.initLoader(24300, bundle, callbacks);
    }

    /**
     * Base constructor.
     * 
     * @param context
     * @param listener
     */
    private ProductDetailLoaderCallbacks(final Context context, final LoaderCallbackListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
    }

    /**
     * Destroys the product detail loader.
     * 
     * @param manager
     */
    public static void destroyLoader(final LoaderManager manager) {
        // Once destroyed, that loader reports nothing more to these callbacks.
        manager.destroyLoader(24300);
    }

    /** {@inheritDoc} **/
    @Override
    public Loader<LoaderResult<ServiceResponse<AKQAProductDetailData>>> onCreateLoader(final int id, final Bundle args) {
        // Stays null for any id other than 24300.
        Loader<LoaderResult<ServiceResponse<AKQAProductDetailData>>> loader = null;

        switch (id) {
            case 24300:
                final String listingSlug = args.getString("akqaListingSlug");
                final String promotionCode = args.getString("akqaPromotion");
                loader = new ProductDetailLoader(mContext, listingSlug, promotionCode);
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
    public void onLoadFinished(final Loader<LoaderResult<ServiceResponse<AKQAProductDetailData>>> loader,
            final LoaderResult<ServiceResponse<AKQAProductDetailData>> result) {
        final LoaderCallbackListener listener = mListenerRef.get();

        // Nothing is delivered for a null result or a collected listener. An exception is reported
        // instead of the detail.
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
    public void onLoaderReset(final Loader<LoaderResult<ServiceResponse<AKQAProductDetailData>>> loader) {
        // nothing alloc'd here to reset.
    }

}
