package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.UsableShippingInfoOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader that obtains the usable shipping info for the order
 */
public class UsableShippingInfoLoader extends AsyncDataLoader<UsableShippingInfoOrder> {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context to use for this loader
	 */
	public UsableShippingInfoLoader(Context context) {
		// Takes no input; each load calls the service with only the context.
		super(context);
	}

	@Override
	protected UsableShippingInfoOrder loadDataInBackground() throws AppException {
		// Any AppException from the service call reaches this method's caller unchanged.
		return NativeCartServices.getUsableShippingInfo(getContext());
	}

}
