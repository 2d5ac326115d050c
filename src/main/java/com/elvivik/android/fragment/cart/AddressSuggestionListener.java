package com.elvivik.android.fragment.cart;

import com.elvivik.android.data.error.AddressSuggestion;

/**
 * Callback from the suggestion dialog.
 */
public interface AddressSuggestionListener {
	/**
	 * Receives the chosen suggestion after the dialog is dismissed.
	 */
	void onSubmitSuggestedAddress(AddressSuggestion address);
}
