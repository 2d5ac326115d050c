/*
 * Loads the guest cart's shipping addresses under loader id 27820 and rebuilds the loader on every
 * startLoader call. Result delivery is inherited from BaseLoaderCallbacks, which is given the
 * SignInListener.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.GuestShippingAddresses;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class GuestShippingAddressesLoaderCallbacks extends
		BaseLoaderCallbacks<GuestShippingAddresses> {
	protected GuestShippingAddressesLoaderCallbacks(Context context,
			SignInListener listener) {
		super(context, listener);
	}

	// LoaderManager Helpers

	public static void startLoader(Context context, Bundle args,
			LoaderManager loaderMgr, SignInListener listener) {
		GuestShippingAddressesLoaderCallbacks instance = new GuestShippingAddressesLoaderCallbacks(
				context, listener);
		// Without this destroy, initLoader would reuse an earlier loader under 27820 and deliver
		// its old addresses again instead of fetching.
		loaderMgr.destroyLoader(27820);
		loaderMgr.initLoader(27820, args,
				instance);
	}

	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(27820);
	}

	@Override
	public Loader<LoaderResult<GuestShippingAddresses>> onCreateLoader(int id,
			Bundle args) {
		Loader<LoaderResult<GuestShippingAddresses>> loaderObj = null;
		switch (id) {
		case 27820:
			// The args bundle is ignored because the loader needs only the context.
			loaderObj = new GuestShippingAddressesLoader(mContext);
			break;
		}
		// Stays null for any id other than 27820.
		return loaderObj;
	}

}
