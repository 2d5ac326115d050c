package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * this is for loading Guest Checkout CartReviewLoaderCallbacks
 */
public class InitiateCheckoutLoaderCallbacks extends
		BaseLoaderCallbacks<CartOrderReview> {

	/**
	 * Bundle key read in onCreateLoader. Callers must use this constant when building args.
	 */
	public static final String IS_JOIN_ORDER = "isjoinorder";
	
	protected InitiateCheckoutLoaderCallbacks(Context context,
			SignInListener listener) {
		super(context, listener);
	}

	// LoaderManager Helpers

	/**
	 * initialize the loader for InitiateCheckout
	 * @param context activity context
	 * @param args args passed to loader 
	 * @param loaderMgr loaderManager that should initialize loader
	 * @param listener listener for running callback code
	 */
	public static void startLoader(Context context, Bundle args,
			LoaderManager loaderMgr, SignInListener listener) {
		InitiateCheckoutLoaderCallbacks instance = new InitiateCheckoutLoaderCallbacks(
				context, listener);
		// Destroying first forces a new loader, so the join flag in these args takes effect rather
		// than a cached loader's.
		loaderMgr.destroyLoader(27880);
		loaderMgr.initLoader(27880, args,
				instance);
	}

	/**
	 * stops an existing InitiateCheckout loader
	 * @param loaderMgr the loaderManager running the current loader
	 */
	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(27880);
	}

	/**
	 * gets a new instance of the InitiateCheckoutLoader object 
	 * 
	 * @param id id for loader
	 * @param args arguments passed (should have IS_JOIN_ORDER parameter)
	 * 
	 * @return Loader for Initiate
	 */
	@Override
	public Loader<LoaderResult<CartOrderReview>> onCreateLoader(int id,
			Bundle args) {
		Loader<LoaderResult<CartOrderReview>> loaderObj = null;
		switch (id) {
		// Keep in step with both helpers. Other ids yield a null loader.
		case 27880:
			// A missing key reads as false, which selects guest checkout.
			loaderObj = new InitiateCheckoutLoader(mContext, args.getBoolean(IS_JOIN_ORDER));
			break;
		}
		return loaderObj;
	}

}
