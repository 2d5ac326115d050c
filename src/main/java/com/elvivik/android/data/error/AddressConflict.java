/*
 * Gson model for an address error body, filled from the JSON keys "Detail" and "Message" and read
 * back through two getters.
 */
package com.elvivik.android.data.error;

import com.google.gson.annotations.SerializedName;

public class AddressConflict {

	@SerializedName("Detail")
	String mDetail;
	@SerializedName("Message")
	String mErrorMessage;

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public String getDetail() {
		return mDetail;
	}
}
