package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader for removing items from the cart.
 */
public class RemoveCartItemLoader extends
		AsyncDataLoader<CartUpdateSummary> {

	private String mOrderItemId;

	/**
	 * Chooses which removal call is used. The same item id is passed to either call.
	 */
	private boolean mDeleteESPItem;

    /**
     * constructor
     * 
     * @param context
     *            Your activity context
     * @param orderItemId
     *            The cart order item ID to be removed.
     * @param ESPItem
     *            determines if you are deleting an ESP item or not
     */
	public RemoveCartItemLoader(Context context, String orderItemId, boolean ESPItem) {
		super(context);
		mOrderItemId = orderItemId;
		mDeleteESPItem = ESPItem;
	}

    /**
     * removes items from cart
     * 
     * @return summary of deleted cart item
     */
	@Override
	protected CartUpdateSummary loadDataInBackground() throws AppException {
		// Each run sends the removal again, so restarting this loader repeats it for the same item
		// id.
		return (mDeleteESPItem) ? NativeCartServices.removeCartESPItem(getContext(), mOrderItemId)
				: NativeCartServices.removeCartItem(getContext(), mOrderItemId);
	}
}
