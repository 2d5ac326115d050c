/*
 * Feeds load progress below 100 into the owning fragment's progress bar, leaving the final 100 to
 * ContentWebViewClient.onPageFinished.
 */
package com.elvivik.android.fragment.webcontent;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {

	final BaseWebFragment fragment;
	
	ProgressWebChromeClient(final BaseWebFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onProgressChanged(final WebView view, final int progress) {
		if (progress < 100) {
			fragment.mProgressBar.setProgress(progress);
		}
	}
}
