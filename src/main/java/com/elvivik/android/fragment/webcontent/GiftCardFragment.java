/*
 * Shows the gift card page, whose address comes from the app configuration's link URLs, in the
 * shared web view fragment.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.service.TargetServices;

public class GiftCardFragment extends WebViewFragment {

	@Override
	protected String getContentUrl() {
		return TargetServices.getConfiguration().getLinkUrls().getGiftCard();
	}

	/**
	 * Declared to return Fragment, so callers get the base type.
	 */
	public static Fragment newInstance() {
		final GiftCardFragment fragment = new GiftCardFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

}
