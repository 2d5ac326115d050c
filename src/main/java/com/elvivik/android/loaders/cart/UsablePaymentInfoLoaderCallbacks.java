/*
 * Loads the usable payment info under loader id 27900, replacing any earlier loader on each
 * startLoader call. Results go through the inherited BaseLoaderCallbacks handling to the given
 * SignInListener.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.UsablePaymentInfo;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

public class UsablePaymentInfoLoaderCallbacks extends
		BaseLoaderCallbacks<UsablePaymentInfo> {
	protected UsablePaymentInfoLoaderCallbacks(Context context,
			SignInListener listener) {
		super(context, listener);
	}

	// LoaderManager Helpers

	public static void startLoader(Context context, Bundle args,
			LoaderManager loaderMgr, SignInListener listener) {
		UsablePaymentInfoLoaderCallbacks instance = new UsablePaymentInfoLoaderCallbacks(
				context, listener);
		// Destroying before initLoader makes each start fetch again instead of returning the
		// previous loader's cached data.
		loaderMgr.destroyLoader(27900);
		loaderMgr.initLoader(27900, args,
				instance);
	}

	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(27900);
	}

	@Override
	public Loader<LoaderResult<UsablePaymentInfo>> onCreateLoader(int id,
			Bundle args) {
		Loader<LoaderResult<UsablePaymentInfo>> loaderObj = null;
		switch (id) {
		case 27900:
			// The args bundle is ignored because the loader takes only the context.
			loaderObj = new UsablePaymentInfoLoader(mContext);
			break;
		}
		// Any id other than 27900 yields null.
		return loaderObj;
	}

}
