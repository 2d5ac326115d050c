package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.GuestShippingAddresses;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loads the shipping address data for the guest cart.
 */
public class GuestShippingAddressesLoader extends
		AsyncDataLoader<GuestShippingAddresses> {
    
    /**
     * constructor
     * 
     * @param context
     *            Your activity context
     */
	public GuestShippingAddressesLoader(Context context) {
		super(context);
	}

    /**
     * loads guest shipping address data
     * 
     * @return data for the guest shipping addresses
     */
	@Override
	protected GuestShippingAddresses loadDataInBackground() throws AppException {
		// Takes no input beyond the context. Each run issues the same request and returns the
		// current addresses.
		return NativeCartServices
				.getGuestShippingAddresses(getContext());
	}
}
