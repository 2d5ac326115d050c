/*
 * Loads V3 product data for a list of product ids and a store through ProductDetailV3Loader under
 * one fixed loader id. startLoader packs the ids, id type and store id into a Bundle, then
 * destroys any loader with that id and starts a new one, so every call fetches afresh;
 * destroyLoader stops it. When loading ends, onLoadFinished routes the result to the weakly held
 * ProductDetailV3Listener as either an error or a result. Nothing is delivered for a null result
 * or a collected listener.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.products.v3.ProductDataResult;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.service.ProductIdType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 
 * Represents the LoaderCallbacks for product detail V3.
 * 
 */

public class ProductDetailV3Callbacks implements
        LoaderCallbacks<LoaderResult<ProductDataResult>> {
    
    // --- Constants ---

    private static final int LOADER_ID = 26800;

    // --- Members ---

    private final WeakReference<ProductDetailV3Listener> mListenerRef;
    private final Context mContext;
    
    // --- Constructor ---

    protected ProductDetailV3Callbacks(Context context, ProductDetailV3Listener listener) {
        mContext = context;
        mListenerRef = new WeakReference<ProductDetailV3Listener>(listener);
    }
    
    // --- Private Static Methods ---

    private static Bundle createBundle(ProductIdType type, ArrayList<String> productIds, String storeId) {
        Bundle args = new Bundle();
        args.putStringArrayList("productIds", productIds);
        args.putSerializable("productIdType", type);
        args.putString("storeId", storeId);
        return args;
    }

    // --- Public Static Methods ---

    public static void startLoader(Context context, ProductIdType productIdType,
            ArrayList<String> productIds, String storeId,
            LoaderManager loaderManager, ProductDetailV3Listener listener) {
        Bundle bundle = createBundle(productIdType, productIds, storeId);
        ProductDetailV3Callbacks loaderCallbacks = new ProductDetailV3Callbacks(context, listener);
        // Destroying before initLoader forces a new loader built from this bundle, since
        // initLoader alone would reuse an existing one and ignore the arguments.
        loaderManager.destroyLoader(LOADER_ID);
        loaderManager.initLoader(LOADER_ID, bundle, loaderCallbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(LOADER_ID);        
    }
    
    // --- Implementation of LoaderCallbacks

    @Override
    public Loader<LoaderResult<ProductDataResult>> onCreateLoader(int loaderId,
            Bundle args) {
        ProductDetailV3Loader loader = null;
        switch (loaderId) {
            case LOADER_ID:
                String storeId = args.getString("storeId");
                // DPCI is the fallback only when the key is absent; createBundle always writes it,
                // so a null type passed to startLoader reaches the loader as null.
                ProductIdType productIdType = ProductIdType.DPCI;
                if (args.containsKey("productIdType")) {
                    productIdType = (ProductIdType)args.getSerializable("productIdType");
                }
                ArrayList<String> productIds = args.getStringArrayList("productIds");
                loader = new ProductDetailV3Loader(mContext, productIdType, productIds, storeId);
                break;

            default:
                // Nothing to do here
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<ProductDataResult>> loaderId,
            LoaderResult<ProductDataResult> loaderResult) {
        final ProductDetailV3Listener l = mListenerRef.get();
        if (loaderResult != null && l != null) {
            // An exception on the result takes priority: the listener then gets only the
            // exception. Otherwise it gets the whole LoaderResult, not just its data.
            if (loaderResult.getException() != null) {
                l.loaderDidFinishWithError(loaderResult.getException());
            } else {
                l.loaderDidFinishWithResult(loaderResult);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<ProductDataResult>> loaderId) {
        // Nothing to do here 
    }
}
