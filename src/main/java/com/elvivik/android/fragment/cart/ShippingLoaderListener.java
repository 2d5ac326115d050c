/*
 * Handles the shipping loader result for CartShippingFragment. On success, a set
 * mShouldReloadShippingMethods flag is cleared, the address entry views are removed and usable
 * shipping info is fetched again; otherwise the shipping methods are added to the order. On error,
 * unless isAuthorizationExpired handles it for Checkout, it shows the content, tracks the error,
 * and shows a restriction dialog for AddressSuggestionsException or a short toast for any other
 * exception.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.exception.AddressSuggestionsException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.ui.R;

class ShippingLoaderListener implements SignInListener {
	final CartShippingFragment fragment;

	ShippingLoaderListener(CartShippingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		if(fragment.mShouldReloadShippingMethods){
			// Reset before the refetch, so the next success takes the add-methods branch.
			fragment.mShouldReloadShippingMethods = false ;
			fragment.mAddressEntryContainer.removeAllViews();
			fragment.getUsableShippingInfo();
		} else {
			fragment.addShippingMethodsToOrder();
		}
	}

	@Override
	public void loaderDidFinishWithError(Exception ex) {
		if (!fragment.isAuthorizationExpired(ex, SignInOrigin.Checkout)) {
			// Content is shown again before the dialog or toast, so the screen leaves its loading
			// state.
			fragment.showContainer(R.id.contentContainer, false);
			fragment.trackCartErrorValue("shipping",ex);
			if (ex instanceof AddressSuggestionsException) {
				fragment.createShippingRestrictionInfoDialog();
			} else {
				Toast toast = Toast.makeText(fragment.getActivity(), 
					fragment.getResources().getString(
						R.string.failed_to_add_shipping_address), 
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
}
