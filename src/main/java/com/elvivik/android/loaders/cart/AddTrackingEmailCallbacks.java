/*
 * Sends a tracking email address for the cart through the support LoaderManager. startLoader
 * registers a fresh callbacks object under a fixed ID. onCreateLoader takes the address string
 * from the bundle and builds AddTrackingEmailLoader, and destroyLoader removes that ID afterwards.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.lanvenix.http.cache.Data;

/**
 * Callback class for AddTrackingEmailLoader
 */
public class AddTrackingEmailCallbacks extends BaseLoaderCallbacks<Data> {

	/**
	 * Input argument for the add tracking email loader
	 */
	public static final String EMAIL_ADDRESS_ARG = "emailAddressArg";
	
	/**
	 * Loader ID
	 */
	private static final int LOADER_ADD_TRACKING_EMAIL = 31000;

	protected AddTrackingEmailCallbacks(Context context, SignInListener listener) {
		super(context, listener);
	}

	/**
	 * Convenience method for starting this loader
	 * 
	 * @param context
	 * @param args
	 * @param lm
	 */
	public static void startLoader(Context context, Bundle args, LoaderManager lm, final SignInListener listener) {
		AddTrackingEmailCallbacks callback = new AddTrackingEmailCallbacks(context, listener);
		// Clearing the ID first forces a new loader, since initLoader would otherwise keep an
		// existing one together with the address it was built with.
		lm.destroyLoader(LOADER_ADD_TRACKING_EMAIL);
		lm.initLoader(LOADER_ADD_TRACKING_EMAIL, args, callback);
	}

	/**
	 * Destroys this loader
	 * 
	 * @param lm
	 */
	public static void destroyLoader(LoaderManager lm) {
		lm.destroyLoader(LOADER_ADD_TRACKING_EMAIL);
	}

	@Override
	public Loader<LoaderResult<Data>> onCreateLoader(int loaderID, Bundle args) {
		AddTrackingEmailLoader loader = null;
		switch (loaderID) {
			case LOADER_ADD_TRACKING_EMAIL:
				// Callers fill the bundle using the public EMAIL_ADDRESS_ARG key; a bundle without
				// it yields a null address, and a null bundle throws here.
				String emailAddress = args.getString(EMAIL_ADDRESS_ARG);
				loader = new AddTrackingEmailLoader(mContext, emailAddress);
				break;
			// For any other ID, loader stays null and null is returned.
			default:
				break;
		}
		return loader;
	}

}
