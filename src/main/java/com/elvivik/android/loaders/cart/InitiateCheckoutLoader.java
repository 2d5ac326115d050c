package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loads guest cart data in preparation for guest checkout.
 */
public class InitiateCheckoutLoader extends
		AsyncDataLoader<CartOrderReview> {
	/**
	 * True starts a join order checkout and false a guest checkout, per the method's contract.
	 */
	private boolean mIsJoinOrder;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            Your activity context
	 * @param isJoinOrder
	 * 			  Flag telling whether this is a join order
	 */
	public InitiateCheckoutLoader(Context context, boolean isJoinOrder) {
		super(context);
		mIsJoinOrder = isJoinOrder;
	}

	/**
	 * loads data to initiate checkout, either as a guest or as a join order
	 * 
	 * @return CartOrderReview data  
	 */
	@Override
	protected CartOrderReview loadDataInBackground() throws AppException {
		// Each run initiates checkout again, so restarting the loader repeats the request.
		return NativeCartServices.initiateCheckout(getContext(), mIsJoinOrder);
	}
}
