/*
 * Loads product detail data through ProductDetailLoader under one fixed loader id and reports the
 * outcome to a ProductDetailListener held by weak reference. Public initLoader and startLoader
 * overloads turn a product id, and optionally a ProductIdType, into a Bundle via createBundle.
 * initLoader reuses an existing loader, while startLoader destroys it and creates a fresh one. The
 * LoaderManager then calls onCreateLoader, which reads the id and type back from the Bundle, and
 * onLoadFinished, which forwards the result.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.service.ProductIdType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 
 * Represents the LoaderCallbacks for retrieving product data
 * 
 */
public class ProductDetailCallbacks
        implements
        LoaderManager.LoaderCallbacks<LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>> {

    // --- Constants ---

    private static final int LOADER_ID = 3000;

    // --- Members ---

    private WeakReference<ProductDetailListener> mListenerRef;
    private Context mContext;

    // --- Constructor ---

    protected ProductDetailCallbacks(Context context, ProductDetailListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<ProductDetailListener>(listener);
    }

    // --- Private Static Methods ---

    private static Bundle createBundle(String tcinId) {
        // The overload without a type sets it to ProductIdType.TCIN.
        return createBundle(tcinId, ProductIdType.TCIN);
    }

    private static Bundle createBundle(String tcinId, ProductIdType type) {
        Bundle args = new Bundle();
        args.putString("tcin", tcinId);
        // The key is always written, even for a null type, so onCreateLoader then reads back null
        // instead of using its TCIN default.
        args.putSerializable("productIdType", type);
        return args;
    }

    // --- Public Static Methods ---

    public static void initLoader(Context context, String tcinId, LoaderManager loaderManager,
            ProductDetailListener listener) {
        initLoader(context, loaderManager, listener, createBundle(tcinId));
    }

    public static void initLoader(Context context, String productId, ProductIdType type,
            LoaderManager loaderManager, ProductDetailListener listener) {
        initLoader(context, loaderManager, listener, createBundle(productId, type));
    }

    private static void initLoader(Context context, LoaderManager loaderManager,
            ProductDetailListener listener, Bundle bundle) {
        // initLoader keeps any existing loader with this id and ignores the new bundle, so a
        // different product id has no effect while that loader exists; startLoader is the path
        // that applies new arguments.
        loaderManager.initLoader(LOADER_ID, bundle, new ProductDetailCallbacks(
                context, listener));
    }

    public static void startLoader(Context context, String tcinId, LoaderManager loaderManager,
            ProductDetailListener listener) {
        startLoader(context, loaderManager, listener, createBundle(tcinId));
    }

    public static void startLoader(Context context, String productId, ProductIdType type,
            LoaderManager loaderManager, ProductDetailListener listener) {
        startLoader(context, loaderManager, listener, createBundle(productId, type));
    }

    private static void startLoader(Context context, LoaderManager loaderManager,
            ProductDetailListener listener, Bundle bundle) {
        ProductDetailCallbacks loaderCallbacks = new ProductDetailCallbacks(context, listener);
        // Destroying first makes the following initLoader create a new loader from this bundle
        // instead of reusing the old one.
        loaderManager.destroyLoader(LOADER_ID);
        loaderManager.initLoader(LOADER_ID, bundle, loaderCallbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(LOADER_ID);
    }

    // --- Implementation of LoaderCallbacks

    @Override
    public Loader<LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>> onCreateLoader(
            int loaderId, Bundle args) {
        ProductDetailLoader loader = null;
        switch (loaderId) {
            case LOADER_ID:
                String tcinId = args.getString("tcin");
                ProductIdType idType = ProductIdType.TCIN;
                // The TCIN default applies only when the key is absent, which happens only for
                // bundles not built by createBundle.
                if (args.containsKey("productIdType")) {
                    idType = (ProductIdType) args.getSerializable("productIdType");
                }
                loader = new ProductDetailLoader(mContext, tcinId, idType);
                break;

            default:
                // Nothing to do here
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(
            Loader<LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>> loaderId,
            LoaderResult<ServiceResponse<? extends List<ProductDetailData>>> loaderResult) {

        final ProductDetailListener l = mListenerRef.get();
        // Unlike the other callbacks classes here, a null loaderResult is still forwarded; only a
        // collected listener stops delivery.
        if (l != null) {
            l.onProductLoaded(loaderResult);
        }
    }

    @Override
    public void onLoaderReset(
            Loader<LoaderResult<ServiceResponse<? extends List<ProductDetailData>>>> loaderId) {
        // Nothing to do here
    }

}
