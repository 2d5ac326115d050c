/*
 * Sends updated shipping methods for cart items and yields the resulting Order. startLoader
 * recreates the loader under a fixed ID from the given bundle. onCreateLoader reads an
 * UpdateShippingMethodsOrder and builds UpdateShippingMethodsLoader, and destroyLoader removes the
 * ID.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrder;
import com.elvivik.android.loaders.BaseLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;

/**
 * Callback class for UpdateShippingMethodsLoader
 */
public class UpdateShippingMethodsCallbacks extends BaseLoaderCallbacks<Order> {
	/**
	 * Input argument for the update shipping methods loader
	 */
	public static final String ORDER_ITEMS_ARG = "orderItems";

	/**
	 * Loader ID
	 */
	private static final int LOADER_UPDATE_SHIPPING_METHODS = 27600;

	protected UpdateShippingMethodsCallbacks(Context context, SignInListener listener) {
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
		UpdateShippingMethodsCallbacks callback = new UpdateShippingMethodsCallbacks(context, listener);
		// Destroying first stops initLoader from reusing an older loader and its earlier shipping
		// choices.
		lm.destroyLoader(LOADER_UPDATE_SHIPPING_METHODS);
		lm.initLoader(LOADER_UPDATE_SHIPPING_METHODS, args, callback);
	}

	/**
	 * Destroys this loader
	 * 
	 * @param lm
	 */
	public static void destroyLoader(LoaderManager lm) {
		lm.destroyLoader(LOADER_UPDATE_SHIPPING_METHODS);
	}

	@Override
	public Loader<LoaderResult<Order>> onCreateLoader(int loaderID, Bundle args) {
		UpdateShippingMethodsLoader loader = null;
		switch (loaderID) {
			case LOADER_UPDATE_SHIPPING_METHODS:
				// ORDER_ITEMS_ARG here is "orderItems", while AddShippingAddressCallbacks uses
				// "orderitems". Bundle keys are case-sensitive, so a bundle filled for one is not
				// read by the other.
				UpdateShippingMethodsOrder order = args.getParcelable(ORDER_ITEMS_ARG);
				loader = new UpdateShippingMethodsLoader(mContext, order);
				break;
			default:
				break;
		}
		return loader;
	}

}
