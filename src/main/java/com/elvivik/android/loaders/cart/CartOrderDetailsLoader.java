package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CartOrderDetails;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loads order details for a given placed order.
 * 
 */
public class CartOrderDetailsLoader extends
		AsyncDataLoader<CartOrderDetails> {

	/**
	 * Fixed at construction, so details for another order need a new loader.
	 */
	private String mPlacedOrderId;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Your activity context
	 * @param placedOrderId
	 *            The placed order ID to get details for.
	 */
	public CartOrderDetailsLoader(Context context, String placedOrderId) {
		super(context);

		mPlacedOrderId = placedOrderId;
	}

    /**
     * loads details for the placed order
     * 
     * @return placed order details
     */
	@Override
	protected CartOrderDetails loadDataInBackground() throws AppException {
		// Passed through unchanged, including null when the caller's bundle lacked the id.
		return NativeCartServices.getCartOrderDetails(getContext(),
				mPlacedOrderId);
	}

}
