/*
 * Shows the pharmacy page, whose address comes from the app configuration's link URLs, inside the
 * shared web view fragment.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;

import com.elvivik.android.service.TargetServices;

public class PharmacyFragment extends WebViewFragment {

	public static PharmacyFragment newInstance() {
		final PharmacyFragment fragment = new PharmacyFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
	
	@Override
	protected String getContentUrl() {
		return TargetServices.getConfiguration().getLinkUrls().getPharmacy();
	}

}
