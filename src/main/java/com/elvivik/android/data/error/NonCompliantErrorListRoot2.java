package com.elvivik.android.data.error;

import com.google.gson.annotations.SerializedName;

/**
 * Error response with a single {@link ErrorDetail} under a "root" object.
 */
@Deprecated
public class NonCompliantErrorListRoot2 {

	/**
	 * Holds one ErrorDetail, not a list, despite the name. Null when "root" is absent.
	 */
	@SerializedName("root")
	private ErrorDetail mErrorDetail;

	public ErrorDetail getErrors() {
		return mErrorDetail;
	}
}
