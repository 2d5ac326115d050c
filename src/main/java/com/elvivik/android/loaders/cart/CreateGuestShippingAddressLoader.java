/*
 * Creates a shipping address for a guest cart through
 * NativeCartServices.createGuestShippingAddress and returns the resulting GuestShippingAddress.
 */
package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

public class CreateGuestShippingAddressLoader extends AsyncDataLoader<GuestShippingAddress> {

    /**
     * Address data supplied at construction and sent unchanged each time the loader loads.
     */
    private CreateAddress mAddress;

    public CreateGuestShippingAddressLoader(Context context, CreateAddress address) {
        super(context);
        mAddress = address;
    }

    @Override
    protected GuestShippingAddress loadDataInBackground() throws AppException {
        // Service failures surface as an AppException thrown to the base loader.
        return NativeCartServices.createGuestShippingAddress(getContext(), mAddress);
    }
}
