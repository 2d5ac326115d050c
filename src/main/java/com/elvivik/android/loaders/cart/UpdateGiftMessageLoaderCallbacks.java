/*
 * Sends a gift message update for the cart under loader id 31300. The request object is carried by
 * this callbacks instance, not by the bundle. startLoader stores the request, destroys any earlier
 * loader, and initLoader then calls this instance's onCreateLoader, which passes the stored
 * request to a new UpdateGiftMessageLoader.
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

public class UpdateGiftMessageLoaderCallbacks extends
		BaseLoaderCallbacks<GiftOptionsInfoOrder> {

	/**
	 * Set at construction and read only in onCreateLoader; bundle args never affect the request.
	 */
	private GiftOptionsRequestOrder mGiftMessage;

	protected UpdateGiftMessageLoaderCallbacks(Context context,
			SignInListener listener, GiftOptionsRequestOrder giftMessage) {
		super(context, listener);
		mGiftMessage = giftMessage;
	}

	// LoaderManager Helpers

	public static void startLoader(Context context, Bundle args,
			LoaderManager loaderMgr, SignInListener listener,
			GiftOptionsRequestOrder giftMessage) {
		UpdateGiftMessageLoaderCallbacks instance = new UpdateGiftMessageLoaderCallbacks(
				context, listener, giftMessage);
		// Ensures onCreateLoader runs for this call so the new message is actually sent, instead
		// of an earlier loader's result being reused.
		loaderMgr.destroyLoader(31300);
		loaderMgr
				.initLoader(31300, args, instance);
	}

	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(31300);
	}

	@Override
	public Loader<LoaderResult<GiftOptionsInfoOrder>> onCreateLoader(int id,
			Bundle args) {
		Loader<LoaderResult<GiftOptionsInfoOrder>> loaderObj = null;
		switch (id) {
		case 31300:
			loaderObj = new UpdateGiftMessageLoader(mContext,
					mGiftMessage);
			break;
		}
		// Any id other than 31300 yields null.
		return loaderObj;
	}

}
