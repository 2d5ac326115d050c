/*
 * Fetches the usable shipping info for the current cart, with no input beyond the context.
 * startLoader registers the callbacks under a fixed ID; the args it receives go to initLoader but
 * onCreateLoader ignores them. destroyLoader removes the ID.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.UsableShippingInfoOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Callback class for UsableShippingInfoLoader
 */
public class UsableShippingInfoCallbacks extends BaseLoaderCallbacks<UsableShippingInfoOrder> {

	/**
	 * Loader ID
	 */
	private static final int LOADER_USABLE_SHIPPING_INFO = 27800;

	protected UsableShippingInfoCallbacks(Context context, SignInListener listener) {
		super(context, listener);
	}

	/**
	 * Convenience method for starting this loader
	 * 
	 * @param context
	 * @param lm
	 */
	public static void startLoader(Context context, Bundle args, LoaderManager lm, final SignInListener listener) {
		UsableShippingInfoCallbacks callback = new UsableShippingInfoCallbacks(context, listener);
		// With no arguments to change, destroying first is still needed, because initLoader would
		// otherwise hand back the existing loader and its earlier result instead of starting a new
		// fetch.
		lm.destroyLoader(LOADER_USABLE_SHIPPING_INFO);
		lm.initLoader(LOADER_USABLE_SHIPPING_INFO, args, callback);
	}

	/**
	 * Destroys this loader
	 * 
	 * @param lm
	 */
	public static void destroyLoader(LoaderManager lm) {
		lm.destroyLoader(LOADER_USABLE_SHIPPING_INFO);
	}

	@Override
	public Loader<LoaderResult<UsableShippingInfoOrder>> onCreateLoader(int loaderID, Bundle args) {
		UsableShippingInfoLoader loader = null;
		switch (loaderID) {
			case LOADER_USABLE_SHIPPING_INFO:
				// The bundle is not read here, so a null or empty args is accepted for this ID.
				loader = new UsableShippingInfoLoader(mContext);
				break;
			default:
				break;
		}
		return loader;
	}

}
