package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.GiftOptionsInfoOrder;
import com.elvivik.android.data.cart.params.GiftOptionsRequestOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader for updating the cart with the supplied gift message
 */
public class UpdateGiftMessageLoader extends
		AsyncDataLoader<GiftOptionsInfoOrder> {

	/**
	 * Sent as the full gift options for the order, not only the message text.
	 */
	private GiftOptionsRequestOrder mGiftMessage;

    /**
     * constructor
     * 
     * @param context
     *            Your activity context
     * @param giftMessage
     *            GiftOptionsRequestOrder object representing all the gift
     *            options for the order.
     */
	public UpdateGiftMessageLoader(Context context,
			GiftOptionsRequestOrder giftMessage) {
		super(context);
		mGiftMessage = giftMessage;
	}

    /**
     * loads the updated gift message for an order
     * 
     * @return data for gift options for the order
     */
	@Override
	protected GiftOptionsInfoOrder loadDataInBackground() throws AppException {
		// Each run sends the update again, so restarting repeats it. The result is the order's
		// gift options after the change.
		return NativeCartServices.updateGiftMessage(getContext(), mGiftMessage);
	}
}
