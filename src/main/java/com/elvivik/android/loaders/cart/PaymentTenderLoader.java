package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.PaymentTender;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

/**
 * Loads the guest payment tender data.
 */
public class PaymentTenderLoader extends
		AsyncDataLoader<PaymentTender> {

    /**
     * Constructor
     *
     * @param context Your activity context
     */
	public PaymentTenderLoader(Context context) {
		super(context);
	}

    /**
     * loads payment tender data given activity context
     * 
     * @return Data for payment tender
     */
	@Override
	protected PaymentTender loadDataInBackground() throws AppException {
		// Takes no input beyond the context, so every run issues the same request.
		return NativeCartServices.getGuestPaymentTender(getContext());
	}

}
