/*
 * Shows the configured terms page in a web view with back-key history and the retained-instance
 * default.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;

import com.elvivik.android.service.TargetServices;

public class TermsWebViewFragment extends WebViewFragment {

	public static TermsWebViewFragment newInstance() {
		final TermsWebViewFragment frag = new TermsWebViewFragment();
		final Bundle args = new Bundle();
		// An empty arguments bundle is still set because shouldRetain reads getArguments, and a
		// missing key falls back to true.
		frag.setArguments(args);
		return frag;
	}

	@Override
	protected String getContentUrl() {
		// Overrides the URL lookup, so the INITIAL_URL argument is not used by this fragment.
		return TargetServices.getConfiguration().getLinkUrls().getTermsDirect();
	}
}
