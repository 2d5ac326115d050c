/*
 * Handles the result of the add-address load for a BaseAddressFragment. On success the data is
 * treated as a GuestShippingAddress and passed back together with the fragment's mCreateAddress.
 * An error that isAuthorizationExpired does not claim restores the content container and then gets
 * one reaction: a pattern toast, the suggestion list, the missing-info screen, or a generic
 * failure toast.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.error.AddressSuggestion;
import com.elvivik.android.data.error.AddressSuggestions;
import com.elvivik.android.exception.AddressPatternException;
import com.elvivik.android.exception.AddressSuggestionsException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.ui.R;

import java.util.List;

class AddAddressLoaderCallback implements SignInListener {
	final BaseAddressFragment fragment;

	AddAddressLoaderCallback(BaseAddressFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		// The cast assumes the loader's data is a GuestShippingAddress; any other type throws
		// ClassCastException here.
		GuestShippingAddress address = (GuestShippingAddress) result.getData();
		fragment.onAddressCreated(fragment.mCreateAddress, address);
	}
	
	@Override
	public void loaderDidFinishWithError(Exception e) {
		if (!fragment.isAuthorizationExpired(e, SignInOrigin.AddAddress)) {
			fragment.showContainer(R.id.contentContainer, true);
			if (e instanceof AddressPatternException) {
				Toast.makeText(fragment.getActivity(), R.string.invalid_shipping_address_pattern, Toast.LENGTH_SHORT).show();
			} else {
				List<AddressSuggestion> suggestions = null;
				String error = null;
				AddressSuggestions aSuggestions = null;
				// Only AddressSuggestionsException carries suggestions. Any other exception leaves
				// both suggestions and error null, so it falls through to the generic failure
				// toast.
				if (e instanceof AddressSuggestionsException) {
					aSuggestions = ((AddressSuggestionsException) e).getSuggestions(); 
				}
				if (aSuggestions != null) {
					suggestions = aSuggestions.getAddresses();
					error = aSuggestions.getErrorMessage();
				}
				// A non-null suggestion list wins even when an error message is also set. The
				// message is matched by substring against two fixed texts only when there are no
				// suggestions.
				if (suggestions != null) {
					fragment.showAddressSuggestions(suggestions);
				} else if (error != null && (error.contains("Oops, you are missing something!") || error.contains("Sorry, you entered an invalid address. Please update your address."))) {
					fragment.showMissingAddressInfo();
				} else {
					Toast.makeText(fragment.getActivity(), R.string.failed_to_create_shipping_address, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
