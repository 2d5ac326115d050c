/*
 * Gives callers two checks for whether a parsed response carries any errors, both returning false
 * instead of failing on null.
 */
package com.elvivik.android.data.error;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Error response object holding a list of {@link ErrorDetail} entries.
 */
public class ErrorList {

	/**
	 * Starts as an empty list, but Gson sets it to null when the JSON has "errors": null, which is
	 * why hasErrors checks for null first.
	 */
	@SerializedName("errors")
	protected List<ErrorDetail> mErrorList = new ArrayList<ErrorDetail>();

	public List<ErrorDetail> getErrors() {
		return mErrorList;
	}

	public boolean hasErrors() {
		return mErrorList != null && mErrorList.size() > 0;
	}

	/**
	 * Static form also accepts a null ErrorList and then returns false.
	 */
	public static boolean hasErrors(ErrorList errorList) {
		return errorList != null && errorList.hasErrors();
	}
}
