/*
 * Sends a gift wrap selection for the cart under loader id 31200. The GiftOptionsRequestOrder is
 * handed to startLoader and kept on the callbacks instance, not put in the bundle. After any
 * earlier loader is destroyed, onCreateLoader passes that stored object to a new
 * UpdateGiftWrapLoader.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.GiftOptionsInfoOrder;
import com.elvivik.android.data.cart.params.GiftOptionsRequestOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class UpdateGiftWrapLoaderCallbacks extends
		BaseLoaderCallbacks<GiftOptionsInfoOrder> {

	/**
	 * Only onCreateLoader reads this, so the wrap request must be supplied through startLoader.
	 */
	private GiftOptionsRequestOrder mGiftWrap;

	protected UpdateGiftWrapLoaderCallbacks(Context context,
			SignInListener listener, GiftOptionsRequestOrder giftWrap) {
		super(context, listener);
		mGiftWrap = giftWrap;
	}

	// LoaderManager Helpers

	public static void startLoader(Context context, Bundle args,
			LoaderManager loaderMgr, SignInListener listener,
			GiftOptionsRequestOrder giftWrap) {
		UpdateGiftWrapLoaderCallbacks instance = new UpdateGiftWrapLoaderCallbacks(
				context, listener, giftWrap);
		// Without this destroy, a loader left over from an earlier wrap update would be reused and
		// the new selection never sent.
		loaderMgr.destroyLoader(31200);
		loaderMgr.initLoader(31200, args, instance);
	}

	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(31200);
	}

	@Override
	public Loader<LoaderResult<GiftOptionsInfoOrder>> onCreateLoader(int id,
			Bundle args) {
		Loader<LoaderResult<GiftOptionsInfoOrder>> loaderObj = null;
		switch (id) {
		case 31200:
			loaderObj = new UpdateGiftWrapLoader(mContext, mGiftWrap);
			break;
		}
		// Any id other than 31200 yields null.
		return loaderObj;
	}

}
