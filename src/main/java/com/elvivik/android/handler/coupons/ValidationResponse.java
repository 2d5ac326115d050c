/*
 * Holds the status code and validated key of a validation response, left at zero and null until
 * the validation handler in this package sets them.
 */
package com.elvivik.android.handler.coupons;

import com.elvivik.android.data.coupons.IValidationData;

public class ValidationResponse implements IValidationData {
	
	private int mStatus; 
	private String mValidatedKey;
	
	ValidationResponse() {
	}
	
	@Override
	public int getStatusCode() {
		return mStatus;
	}
	
	public void setStatusCode(int statusCode) {
		mStatus = statusCode;
	}
	
	@Override
	public String getValidatedKey() {
		return mValidatedKey;
	}
	
	public void setValidatedKey(String validatedKey) {
		mValidatedKey = validatedKey;
	}
}
