package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.data.cart.UsablePaymentInfo;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;

public class UsablePaymentInfoLoader extends
		AsyncDataLoader<UsablePaymentInfo> {

/**
 * This class is for loading usable information data
 * 
 */
	public UsablePaymentInfoLoader(Context context) {
		super(context);
	}

    /**
     * loads usable payment info data about a user
     * 
     * @return User's payment info
     */
	@Override
	protected UsablePaymentInfo loadDataInBackground() throws AppException {
		// Takes no input beyond the context, so each run repeats the same request.
		return NativeCartServices.getUsablePaymentInfo(getContext());
	}

}
