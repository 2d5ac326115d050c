/*
 * Receives the guest shipping address load for AddressBookFragment. On success it shows the
 * content container and binds the addresses, with the fragment's nav listener, through
 * AddressAdapter. On error it shows the error container unless isAuthorizationExpired handles the
 * exception for the AddressBook origin.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.adapters.AddressAdapter;
import com.elvivik.android.data.cart.Address;
import com.elvivik.android.data.cart.GuestShippingAddresses;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.ui.R;

import java.util.List;

class AddressBookLoaderListener implements SignInListener {
	final AddressBookFragment fragment;

	AddressBookLoaderListener(AddressBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void loaderDidFinishWithResult(LoaderResult<?> result) {
		GuestShippingAddresses shippingAddresses = (GuestShippingAddresses) result.getData();
		List<Address> addresses = shippingAddresses.getAddresses();
		fragment.showContainer(R.id.contentContainer, false);
		// With a null list the content container is still shown, but no new adapter is set.
		if (addresses != null) {
			AddressAdapter adapter = new AddressAdapter(fragment.getActivity(), addresses, fragment.mNavListener);
			fragment.mList.setAdapter(adapter);
		}
	}

	@Override
	public void loaderDidFinishWithError(Exception ex) {
		if (!fragment.isAuthorizationExpired(ex, SignInOrigin.AddressBook)) {
			fragment.showContainer(R.id.errorContainer, false);
		}
	}
}
