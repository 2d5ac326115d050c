/*
 * Gson response model with suggested addresses under the JSON key "contact" and an error message;
 * getAddresses returns the list as parsed, null when the key is absent.
 */
package com.elvivik.android.data.error;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressSuggestions  {
	@SerializedName ("contact")
	List<AddressSuggestion> contact;
	
	@SerializedName("errorMessage")
	String mErrorMessage;
	
	public List<AddressSuggestion> getAddresses() {
		return contact;
	}
	
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
