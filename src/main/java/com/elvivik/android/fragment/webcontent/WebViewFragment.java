/*
 * Loads a URL from its arguments into the base web fragment and lets the back key walk its page
 * history. The URL is loaded on resume unless a restored WebView already shows a page.
 */
package com.elvivik.android.fragment.webcontent;

import android.os.Bundle;

import com.elvivik.ui.R;

public class WebViewFragment extends BaseWebFragment {

	protected static final String INITIAL_URL = "url";
	protected static final String SHOULD_RETAIN = "should_retain";

	public static WebViewFragment newInstance(final String url) {
		// Retains the instance by default.
		return newInstance(url, true);
	}

	public static WebViewFragment newInstance(final String url, final boolean shouldRetain) {
		final WebViewFragment frag = new WebViewFragment();
		final Bundle args = new Bundle();
		args.putString(INITIAL_URL, url);
		args.putBoolean(SHOULD_RETAIN, shouldRetain);
		frag.setArguments(args);
		return frag;
	}

	protected String getContentUrl() {
		return getArguments().getString(INITIAL_URL);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.target_web_view;
	}

	@Override
	protected boolean shouldRetain() {
		return getArguments().getBoolean(SHOULD_RETAIN, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mSavedWebViewState is filled only when a WebView is torn down, so a first resume or a
		// plain pause and resume with the view alive loads the initial URL, while a rebuilt view
		// whose restored state has a URL keeps that page.
		if (mSavedWebViewState == null || mWebView.getUrl() == null) {
			loadUrl(getContentUrl());
		}
	}

	@Override
	protected boolean supportsHistory() {
		return true;
	}
}
