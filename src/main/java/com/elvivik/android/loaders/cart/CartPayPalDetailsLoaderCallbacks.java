package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.CartPayPalDetails;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Callbacks for getting the PayPal cart details
 */

public class CartPayPalDetailsLoaderCallbacks extends
		BaseLoaderCallbacks<CartPayPalDetails> {

	protected CartPayPalDetailsLoaderCallbacks(Context context,
			SignInListener listener) {
		super(context, listener);
	}

	// LoaderManager Helpers
	
	/**
	 * Initializes the loader to get PayPal order details
	 * @param context app context
	 * @param loaderMgr loaderManager to create the loader
	 * @param listener listener to do stuff with loaded data
	 */
	public static void startLoader(Context context, LoaderManager loaderMgr,
			SignInListener listener) {
		CartPayPalDetailsLoaderCallbacks instance = new CartPayPalDetailsLoaderCallbacks(
				context, listener);
		loaderMgr.destroyLoader(28200);
		// Destroying first forces a new loader, so each start refetches. No args are passed
		// because the loader takes none.
		loaderMgr.initLoader(28200, null,
				instance);
	}
	
	/**
	 * Stops a current loader
	 * @param loaderMgr loaerManager that created the loader and desired to be destroyed
	 */
	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(28200);
	}

    /**
     * Gets a new instance of the loader (should have same case as other methods)
     */
	@Override
	public Loader<LoaderResult<CartPayPalDetails>> onCreateLoader(int id,
			Bundle args) {
		Loader<LoaderResult<CartPayPalDetails>> loaderObj = null;
		switch (id) {
		// Keep the same id as both helpers. Any other id gives a null loader.
		case 28200:
			loaderObj = new CartPayPalDetailsLoader(mContext);
			break;
		}
		return loaderObj;
	}
}
