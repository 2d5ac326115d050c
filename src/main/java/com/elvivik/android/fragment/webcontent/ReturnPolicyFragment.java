/*
 * Shows the return policy page in a web view. Its address is read from the services configuration
 * each time the content address is asked for.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;

import com.elvivik.android.service.TargetServices;

/**
 * The return policy page, shown in the expanded detail area of a product or bundle page.
 */
public class ReturnPolicyFragment extends WebViewFragment {
	public static ReturnPolicyFragment newInstance() {
		final ReturnPolicyFragment fragment = new ReturnPolicyFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected String getContentUrl() {
		return TargetServices.getConfiguration().getLinkUrls().getReturnPolicy();
	}

}
