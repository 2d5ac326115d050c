/*
 * Points the shared web view fragment at the CA privacy policy address, read from the app
 * configuration's link URLs each time content is requested.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;

import com.elvivik.android.service.TargetServices;

public class CaPrivacyPolicyFragment extends WebViewFragment {
	public static CaPrivacyPolicyFragment newInstance() {
		final CaPrivacyPolicyFragment fragment = new CaPrivacyPolicyFragment();
		// An empty bundle keeps getArguments non-null for the base class.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected String getContentUrl() {
		return TargetServices.getConfiguration().getLinkUrls().getCAPrivacyPolicy();
	}
}
