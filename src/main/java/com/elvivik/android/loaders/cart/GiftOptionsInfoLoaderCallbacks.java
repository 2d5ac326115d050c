/*
 * Starts a fresh gift-options info load under loader id 31100 on each startLoader call. Result
 * delivery is inherited from BaseLoaderCallbacks, which is given the SignInListener.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.GiftOptionsInfoOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class GiftOptionsInfoLoaderCallbacks extends
		BaseLoaderCallbacks<GiftOptionsInfoOrder> {

	protected GiftOptionsInfoLoaderCallbacks(Context context,
			SignInListener listener) {
		super(context, listener);
	}

	// LoaderManager Helpers

	public static void startLoader(Context context, Bundle args,
			LoaderManager loaderMgr, SignInListener listener) {
		GiftOptionsInfoLoaderCallbacks instance = new GiftOptionsInfoLoaderCallbacks(
				context, listener);
		// Destroying before initLoader forces a new loader; otherwise initLoader would return the
		// existing one with its cached result.
		loaderMgr.destroyLoader(31100);
		// The args bundle is passed along, but onCreateLoader never reads it.
		loaderMgr.initLoader(31100, args,
				instance);
	}

	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(31100);
	}

	@Override
	public Loader<LoaderResult<GiftOptionsInfoOrder>> onCreateLoader(int id,
			Bundle args) {
		Loader<LoaderResult<GiftOptionsInfoOrder>> loaderObj = null;
		switch (id) {
		case 31100:
			loaderObj = new GiftOptionsInfoLoader(mContext);
			break;
		}
		// Any id other than 31100 yields null.
		return loaderObj;
	}

}
