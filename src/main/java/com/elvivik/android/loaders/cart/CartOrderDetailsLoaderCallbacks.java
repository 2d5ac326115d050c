/*
 * Runs the placed-order details load under loader id 31400, taking the order id from the
 * "placedOrderId" bundle entry. Result delivery is inherited from BaseLoaderCallbacks, which is
 * given the SignInListener.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.CartOrderDetails;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class CartOrderDetailsLoaderCallbacks extends
		BaseLoaderCallbacks<CartOrderDetails> {

	protected CartOrderDetailsLoaderCallbacks(Context context,
			SignInListener listener) {
		super(context, listener);
	}

	// LoaderManager Helpers

	public static void startLoader(Context context, Bundle args,
			LoaderManager loaderMgr, SignInListener listener) {
		CartOrderDetailsLoaderCallbacks instance = new CartOrderDetailsLoaderCallbacks(
				context, listener);
		// Destroying first makes initLoader build a fresh loader with these args, instead of
		// reusing an earlier one and its old result.
		loaderMgr.destroyLoader(31400);
		loaderMgr.initLoader(31400, args,
				instance);
	}

	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(31400);
	}

	@Override
	public Loader<LoaderResult<CartOrderDetails>> onCreateLoader(
			int id, Bundle args) {
		Loader<LoaderResult<CartOrderDetails>> loaderObj = null;
		switch (id) {
		case 31400:
			// Bundle.getString returns null when the key is absent, so the loader then gets a null
			// order id.
			final String placedOrderId = args.getString("placedOrderId");
			loaderObj = new CartOrderDetailsLoader(mContext, placedOrderId);
			break;
		}
		// Any id other than 31400 yields null.
		return loaderObj;
	}

}
