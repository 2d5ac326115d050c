/*
 * Holds the status code and access key from a UID response; the key stays null and the code zero
 * until the handler in this package sets them.
 */
package com.elvivik.android.handler.coupons;

import com.elvivik.android.data.coupons.IUidData;

/**
 * Implementation of <code>IUidData</code>.
 * 
 */
public class UidResponse implements IUidData {

	private int mStatus;
	private String mAccessKey;

	UidResponse() {
	}

	@Override
	public String getAccessKey() {
		return mAccessKey;
	}

	public void setAccessKey(String accessKey) {
		mAccessKey = accessKey;
	}

	@Override
	public int getStatusCode() {
		return mStatus;
	}

	public void setStatusCode(int statusCode) {
		mStatus = statusCode;
	}
}
