/*
 * Wraps one UpdateShippingMethodsOrder and, when the loader runs, passes it to
 * NativeCartServices.getUpdateShippingMethods to get the updated Order.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.params.UpdateShippingMethodsOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader class to update shipping methods.
 */
public class UpdateShippingMethodsLoader extends AsyncDataLoader<Order> {

	/**
	 * Assigned once in the constructor; null if the start bundle had no entry under the expected
	 * key.
	 */
	private UpdateShippingMethodsOrder mOrder;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context to use for this loader
	 */
	public UpdateShippingMethodsLoader(Context context, UpdateShippingMethodsOrder updateShippingMethodsOrder) {
		super(context);
		mOrder = updateShippingMethodsOrder;
	}

	@Override
	protected Order loadDataInBackground() throws AppException {
		// AppException from the service is not caught here and goes to the AsyncDataLoader base.
		return NativeCartServices.getUpdateShippingMethods(getContext(), mOrder);
	}

}
