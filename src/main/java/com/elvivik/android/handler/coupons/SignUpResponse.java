/*
 * Holds the status code of a sign up response, which stays zero until the handler in this package
 * sets it through the setter.
 */
package com.elvivik.android.handler.coupons;

import com.elvivik.android.data.coupons.CouponResponseData;

/**
 * Implementation of <code>CouponResponseData</code>.
 * 
 */
public class SignUpResponse implements CouponResponseData {
	
	private int mStatus;
	
	SignUpResponse() {
	}

	@Override
	public int getStatusCode() {
		return mStatus;
	}
	
	public void setStatusCode(int statusCode) {
		mStatus = statusCode;
	}
}
