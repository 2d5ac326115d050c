/*
 * Fetches the cart's PayPal details in the background and needs only a context.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CartPayPalDetails;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader to get the PayPal cart details
 */
public class CartPayPalDetailsLoader extends AsyncDataLoader<CartPayPalDetails> {
	public CartPayPalDetailsLoader(Context context) {
		super(context);
	}

	@Override
	protected CartPayPalDetails loadDataInBackground() throws AppException {
		// Any AppException from the service is not caught here and passes up to the
		// AsyncDataLoader base.
		return NativeCartServices.getCartPayPalDetails(getContext());
	}
}
