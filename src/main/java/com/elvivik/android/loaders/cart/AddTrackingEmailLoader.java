package com.elvivik.android.loaders.cart;

import android.content.Context;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.NativeCartServices;
import com.lanvenix.http.cache.Data;

/**
 * Loader class to add tracking email for cart
 */
public class AddTrackingEmailLoader extends AsyncDataLoader<Data> {

	private String mEmailAddress;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context to use for this loader
	 */
	public AddTrackingEmailLoader(Context context, String emailAddress) {
		// The address is kept as given, null included, and sent unchanged on each load.
		super(context);
		mEmailAddress = emailAddress;
	}

	@Override
	protected Data loadDataInBackground() throws AppException {
		// Any AppException from the service call passes to this method's caller unchanged.
		return NativeCartServices.addTrackingEmail(getContext(), mEmailAddress);
	}
}
