/*
 * Runs a product search through ProductSearchLoader under one fixed loader id and reports to a
 * LoaderCallbackListener held by weak reference. startLoader destroys any loader with that id and
 * starts a new one with the given Bundle, so each call searches afresh. The LoaderManager then
 * calls onCreateLoader, which unpacks the search and filter values from the Bundle, and
 * onLoadFinished, which sends either the exception or the data to the listener.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.fragment.products.ProductFilterBundles;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

/**
 *
 * ProductSearchCallbacks class. Represents the LoaderCallBacks for retrieving product data in a search.
 *
 */
public class ProductSearchCallbacks implements
		LoaderCallbacks<LoaderResult<ServiceResponse<ProductListPageData>>> {

	// --- Constants ---

	private static final int LOADER_ID = 23000;

	// --- Members ---

	private final WeakReference<LoaderCallbackListener> mListenerRef;
	private final Context mContext;

	// --- Constructor ---

	protected ProductSearchCallbacks(Context context,
			LoaderCallbackListener listener) {
		mContext = context;
		mListenerRef = new WeakReference<LoaderCallbackListener>(listener);
	}

	// --- Public Static Methods ---

    public static void startLoader(Context context, Bundle bundle, LoaderManager loaderManager,
			LoaderCallbackListener listener) {
        ProductSearchCallbacks loaderCallbacks = new ProductSearchCallbacks(context, listener);
        // Without this destroy, initLoader would reuse an existing loader and ignore the new
        // bundle, for example a changed page number.
        loaderManager.destroyLoader(LOADER_ID);
        loaderManager.initLoader(LOADER_ID, bundle, loaderCallbacks);
    }

	// --- Implementation of LoaderCallbacks

	@Override
	public Loader<LoaderResult<ServiceResponse<ProductListPageData>>> onCreateLoader(
			int loaderId, Bundle args) {
		ProductSearchLoader loader = null;
		switch (loaderId) {
		case LOADER_ID:

			String query = args.getString("query");
            // Price and facet values are read through ProductFilterBundles rather than directly
            // from Bundle keys.
            String minPrice = ProductFilterBundles.getMinPriceAsString(args);
            String maxPrice = ProductFilterBundles.getMaxPriceAsString(args);
            String facetValue = ProductFilterBundles.getFacetValue(args);
			// Missing string keys give null, and a missing pageSize gives 0 from Bundle.getInt.
			String pageNumber = args.getString("pageNumber");
			String sortType = args.getString("sortype");
			String browseNodeId = args.getString("categoryId");
			String lastRedirectUrl = args.getString("redirectUrl");
			int pageSize = args.getInt("pageSize");

			loader = new ProductSearchLoader(mContext, query, pageNumber,
					sortType, minPrice, maxPrice, facetValue, browseNodeId,
					lastRedirectUrl, pageSize);
			break;

		default:
			// Nothing to do here
			break;
		}
		return loader;
	}

	@Override
	public void onLoaderReset(
			Loader<LoaderResult<ServiceResponse<ProductListPageData>>> line) {
		// Nothing to do here
	}

	@Override
	public void onLoadFinished(
			Loader<LoaderResult<ServiceResponse<ProductListPageData>>> line,
			LoaderResult<ServiceResponse<ProductListPageData>> loaderResult) {
		final LoaderCallbackListener l = mListenerRef.get();

		if (loaderResult != null && l != null) {
			// On error, the exception is passed alone; on success, only the data is passed, not
			// the LoaderResult. Null results and a collected listener deliver nothing.
			if (loaderResult.getException() != null) {
				l.loaderDidFinishWithError(loaderResult.getException());
			} else {
				l.loaderDidFinishWithResult(loaderResult.getData());
			}
		}
	}
}
