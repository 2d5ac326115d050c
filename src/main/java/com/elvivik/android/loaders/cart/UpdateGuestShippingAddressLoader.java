/*
 * Sends an edited guest shipping address, together with the id of the address being updated, to
 * NativeCartServices.updateGuestShippingAddress and yields the resulting GuestShippingAddress.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 *         Update an address for guest.
 */
public class UpdateGuestShippingAddressLoader extends AsyncDataLoader<GuestShippingAddress> {

	private CreateAddress mAddress;
	/**
	 * Both fields are fixed at construction. Either may be null when its bundle key was absent,
	 * and both are passed to the service as is.
	 */
	private String mAddressId;

	public UpdateGuestShippingAddressLoader(Context context, CreateAddress address, String addressId) {
		super(context);
		mAddress = address;
		mAddressId = addressId;
	}

	@Override
	protected GuestShippingAddress loadDataInBackground() throws AppException {
		return NativeCartServices.updateGuestShippingAddress(getContext(), mAddress, mAddressId);
	}

}
