/*
 * Connects loading a store's Black Friday deals to a LoaderManager under loader id 52000. The
 * static helpers start, restart or destroy that loader. onCreateLoader builds a
 * BlackFridayDealsLoader from the bundle's "storeId". onLoadFinished forwards the wrapped result
 * to a weakly held listener.
 */
package com.elvivik.android.loaders.blackfriday;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * LoaderCallbacks for Black Friday Deals
 */
public class BlackFridayDealsLoaderCallbacks implements
		LoaderManager.LoaderCallbacks<LoaderResult<List<PiBlackFridayDeal>>> {

	private final Context mContext;

	/**
	 * Held weakly so a pending load does not keep the listener alive; once it is collected,
	 * finished results are dropped.
	 */
	private final WeakReference<BlackFridayDealsListener> mListenerRef;

	protected BlackFridayDealsLoaderCallbacks(final Context context,
			final BlackFridayDealsListener listener) {
		mContext = context;
		mListenerRef = new WeakReference<BlackFridayDealsListener>(listener);
	}

	// LoaderManager Helpers

	public static void startLoader(Context context,
			LoaderManager loaderManager, Bundle bundle,
			BlackFridayDealsListener listener) {
		// initLoader reuses an existing loader with this id, so a different storeId in the bundle
		// is ignored until restartLoader is used.
		loaderManager.initLoader(52000, bundle,
				new BlackFridayDealsLoaderCallbacks(context, listener));
	}

	public static void restartLoader(Context context,
			LoaderManager loaderManager, Bundle bundle,
			BlackFridayDealsListener listener) {
		// Discards any loader under this id and builds a new one, so a changed storeId takes
		// effect.
		loaderManager.restartLoader(52000,
				bundle, new BlackFridayDealsLoaderCallbacks(context, listener));
	}

	public static void destroyLoader(final LoaderManager loaderManager) {
		loaderManager.destroyLoader(52000);
	}

	// LoaderManager Callbacks

	@Override
	public BlackFridayDealsLoader onCreateLoader(final int id,
			final Bundle args) {
		BlackFridayDealsLoader loader = null;
		switch (id) {
		case 52000:
			// A missing "storeId" key leaves the loader with a null store number.
			final String storeId = args.containsKey("storeId") ? args
					.getString("storeId") : null;
			loader = new BlackFridayDealsLoader(mContext, storeId);
			break;
		}
		// Any id other than 52000 yields null.
		return loader;
	}

	@Override
	public void onLoadFinished(
			Loader<LoaderResult<List<PiBlackFridayDeal>>> loader,
			LoaderResult<List<PiBlackFridayDeal>> data) {
		final BlackFridayDealsListener listener = mListenerRef.get();
		// Nothing is delivered if the data is null or the listener has been collected.
		if (data == null || listener == null)
			return;
		listener.onBlackFridayDealsLoaded(data);
	}

	@Override
	public void onLoaderReset(
			Loader<LoaderResult<List<PiBlackFridayDeal>>> loader) {
		// no implementation
	}

}
