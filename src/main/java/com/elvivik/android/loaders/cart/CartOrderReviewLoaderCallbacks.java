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
 * Callbacks for the cart review loader. Result delivery is left to the base class.
 */
public class CartOrderReviewLoaderCallbacks extends
		BaseLoaderCallbacks<CartOrderReview> {

	protected CartOrderReviewLoaderCallbacks(Context context,
			SignInListener listener) {
		super(context, listener);
	}

    // LoaderManager Helpers
    
    /**
     * initialize the loader to get cart order review details
     * @param context app context
     * @param args bundle of arguments to pass to loader
     * @param loaderMgr loaderManager to create the loader
     * @param listener listener to run code after loading has finished
     */
	public static void startLoader(final Context context, final Bundle args,
			final LoaderManager loaderMgr, final SignInListener listener) {
		final CartOrderReviewLoaderCallbacks instance = new CartOrderReviewLoaderCallbacks(
				context, listener);
		// Destroying first makes initLoader build a new loader from these args instead of reusing
		// a cached one and its old result.
		loaderMgr.destroyLoader(29000);
		loaderMgr.initLoader(29000, args,
				instance);
	}

    /**
     * destroys a loader that was previously created
     * @param loaderMgr loaderManager created by loader and needing destroyed
     */
	public static void destroyLoader(LoaderManager loaderMgr) {
		loaderMgr.destroyLoader(29000);
	}

    /**
     * Gets the loader object for use in other functions
     * @param id loader id (should parallel cases in startLoader)
     * @param args used to get if should get cart details or order summary
     */
	@Override
	public Loader<LoaderResult<CartOrderReview>> onCreateLoader(
			final int id, final Bundle args) {
		Loader<LoaderResult<CartOrderReview>> loaderObj = null;
		switch (id) {
		// Keep the same id as both helpers. Any other id gives a null loader.
		case 29000:
			// A missing key defaults to cart review (false).
			boolean isSummaryType = args.getBoolean("orderSummary", false);
			loaderObj = new CartOrderReviewLoader(mContext, isSummaryType);
			break;
		}
		return loaderObj;
	}

}
