/*
 * Lists guest shipping addresses inside the cart child screen. Each view creation shows the
 * progress container and starts the guest address loader with this fragment's arguments.
 * AddressBookLoaderListener then fills mList or shows the error view, and the add button opens the
 * add-address screen through mNavListener.
 */
package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elvivik.android.loaders.cart.GuestShippingAddressesLoaderCallbacks;
import com.elvivik.ui.R;

public class AddressBookFragment extends CartNativeChildFragment implements View.OnClickListener {
	private AddressBookLoaderListener mAddressListener = new AddressBookLoaderListener(this);
	/**
	 * Package-private so AddressBookLoaderListener can attach its adapter.
	 */
	ListView mList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Inflated into the parent's content container, not returned as the root view.
		inflater.inflate(R.layout.cart_native_address_book, mContentContainer);
		mList = (ListView)view.findViewById(R.id.list);
		ImageButton addButton = (ImageButton)view.findViewById(R.id.add_address);
		addButton.setOnClickListener(this);
		mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
		mCartHeaderHelper.setSignInButtonVisibility(View.GONE);
		setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));
		getAddresses();
		return view;
	}
	
	@Override
	protected int getTitle() {
		return R.string.checkout_title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address:
			mNavListener.showAddAddress();
			break;
		}
	}

	private void getAddresses() {
		// Progress shows first, and the listener later switches to the content or error container.
		showContainer(R.id.progressContainer, false);
		GuestShippingAddressesLoaderCallbacks.startLoader(getActivity(), getArguments(), 
				getLoaderManager(), mAddressListener);
	}

}
