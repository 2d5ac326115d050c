/*
 * Shows the RedCard page, whose address comes from the app configuration's link URLs, in the
 * shared web view fragment.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.service.TargetServices;

public class RedCardFragment extends WebViewFragment {

	@Override
	protected String getContentUrl() {
		return TargetServices.getConfiguration().getLinkUrls().getRedCard();
	}

	/**
	 * Declared to return Fragment, so callers get the base type.
	 */
	public static Fragment newInstance() {
		final RedCardFragment fragment = new RedCardFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
}
