/*
 * Shows the gift card balance page from the app configuration in the shared web view fragment,
 * using GiftCardBalanceWebViewClient so that certain links close the screen.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.elvivik.android.service.TargetServices;

public class GiftCardBalanceFragment extends WebViewFragment {

	@Override
	protected String getContentUrl() {
		return TargetServices.getConfiguration().getLinkUrls().getGiftCardBalance();
	}

	@Override
	protected WebViewClient getNewWebViewClient() {
		// A new client is built on each call, bound to this fragment.
		return new GiftCardBalanceWebViewClient(this);
	}
	
	public static GiftCardBalanceFragment newInstance() {
		final GiftCardBalanceFragment fragment = new GiftCardBalanceFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
}
