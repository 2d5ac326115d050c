package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.GiftOptionsInfoOrder;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loader for fetching a cart's available gift options.
 */
public class GiftOptionsInfoLoader extends
		AsyncDataLoader<GiftOptionsInfoOrder> {

    /**
     * constructor
     * 
     * @param context
     *            Your activity context
     */
	public GiftOptionsInfoLoader(Context context) {
		super(context);
	}

    /**
     * loads gift options for an order
     * 
     * @return data for gift options for an order
     */
	@Override
	protected GiftOptionsInfoOrder loadDataInBackground() throws AppException {
		// Takes no input beyond the context, so each run repeats the same request.
		return NativeCartServices.giftOptionsInfo(getContext());
	}
}
