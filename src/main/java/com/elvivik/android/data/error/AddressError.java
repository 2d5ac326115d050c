/*
 * Gson wrapper that maps the JSON "Error" object into an AddressConflict, which the getter returns
 * as parsed.
 */
package com.elvivik.android.data.error;

import com.google.gson.annotations.SerializedName;

public class AddressError {
	@SerializedName("Error")
	AddressConflict	mAddressConflict;
	
	public AddressConflict getAddressConflict() {
		return mAddressConflict;
	}
}
