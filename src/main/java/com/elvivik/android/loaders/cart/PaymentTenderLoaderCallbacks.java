/*
 * Runs the guest payment tender load under loader id 28800. startLoader always replaces any
 * earlier loader, and results reach the SignInListener through the inherited BaseLoaderCallbacks
 * handling.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.PaymentTender;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class PaymentTenderLoaderCallbacks extends
		BaseLoaderCallbacks<PaymentTender> {
	protected PaymentTenderLoaderCallbacks(Context context,
			SignInListener listener) {
		super(context, listener);
	}

	// LoaderManager Helpers

	public static void startLoader(Context context, Bundle args,
			LoaderManager loaderMgr, SignInListener listener) {
		PaymentTenderLoaderCallbacks instance = new PaymentTenderLoaderCallbacks(
				context, listener);
		// Destroying first guarantees that onCreateLoader runs, so tender data is fetched again
		// rather than a cached result being returned.
		loaderMgr.destroyLoader(28800);
		loaderMgr.initLoader(28800, args, instance);
	}

	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(28800);
	}

	@Override
	public Loader<LoaderResult<PaymentTender>> onCreateLoader(int id,
			Bundle args) {
		Loader<LoaderResult<PaymentTender>> loaderObj = null;
		switch (id) {
		case 28800:
			// The args bundle plays no part here; the loader takes only the context.
			loaderObj = new PaymentTenderLoader(mContext);
			break;
		}
		// Any id other than 28800 yields null.
		return loaderObj;
	}

}
