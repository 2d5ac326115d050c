package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.GiftOptionsInfoOrder;
import com.elvivik.android.data.cart.params.GiftOptionsRequestOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader for updating the cart with the supplied gift wrap selection.
 */
public class UpdateGiftWrapLoader extends
		AsyncDataLoader<GiftOptionsInfoOrder> {

	/**
	 * Holds the full gift options for the order, per the constructor's contract, not only the wrap
	 * choice.
	 */
	private GiftOptionsRequestOrder mGiftWrap;

    /**
     * constructor
     * 
     * @param context
     *            Your activity context
     * @param giftWrap
     *            GiftOptionsRequestOrder object representing all the gift
     *            options for the order.
     */
	public UpdateGiftWrapLoader(Context context, GiftOptionsRequestOrder giftWrap) {
		super(context);
		mGiftWrap = giftWrap;
	}

    /**
     * loads the updated gift options merged info for an orer
     * 
     * @return data for gift options for the order
     */
	@Override
	protected GiftOptionsInfoOrder loadDataInBackground() throws AppException {
		// Each run sends the update again. The result is the order's gift options after the
		// change.
		return NativeCartServices.updateGiftWrap(getContext(), mGiftWrap);
	}
}
