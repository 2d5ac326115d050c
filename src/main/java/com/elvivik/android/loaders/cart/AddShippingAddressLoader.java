package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader class to add a shipping address.
 */
public class AddShippingAddressLoader extends AsyncDataLoader<Order> {

	private String mAddressId;
	private String mOrderItemId;
    private UpdateShippingMethodsOrder mOrder;

	/**
	 * Constructor to be called when you know the orderItem
	 * 
	 * @param context
	 *            The context to use for this loader
	 */
	public AddShippingAddressLoader(Context context, String addressId, String orderItemId) {
		// Single-item form: mOrder stays null, which selects the per-item call in
		// loadDataInBackground.
		super(context);
		mAddressId = addressId;
		mOrderItemId = orderItemId;
	}

    /**
     * Multi-item form. A null order here falls back to the single-item call with null ids.
     */
    public AddShippingAddressLoader(Context context, UpdateShippingMethodsOrder order) {
        super(context);
        mOrder = order;
    }

	@Override
	protected Order loadDataInBackground() throws AppException {
        // mOrder alone decides the path; the two id fields are read only when it is null.
        return mOrder != null ?
                NativeCartServices.getAddMultipleShippingAddress(getContext(), mOrder) :
                NativeCartServices.getAddShippingAddress(getContext(), mAddressId, mOrderItemId);
	}

}
