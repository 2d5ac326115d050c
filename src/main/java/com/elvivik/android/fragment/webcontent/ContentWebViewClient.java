/*
 * Maps page load events onto the owning fragment's containers: load start shows progress, finish
 * shows the page or the error view, and load or SSL errors set an error message. An error flag is
 * carried from the failure to onPageFinished so the error view stays up after the page finishes;
 * it is reset through clearError. Page starts whose URL begins with the configured campaign page
 * reset the ad flow, and each finished page whose URL differs from the last one logs a survey
 * significant event.
 */
package com.elvivik.android.fragment.webcontent;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.elvivik.android.cart.UrlRouter;
import com.elvivik.android.survey.SurveyLauncher;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.view.BusinessRulesWebViewClient;
import com.elvivik.ui.R;

class ContentWebViewClient extends BusinessRulesWebViewClient {

	private static final int MAX_PROGRESS = 100;
	
	final BaseWebFragment fragment;
	
	/**
	 * Set by setAndShowError; within these classes it is cleared only through clearError, which
	 * loadUrl calls.
	 */
	private boolean mIsError = false;
	/**
	 * Starts empty, so the first finished page with a non-empty URL always logs an event.
	 */
	private String mLastUrl = "";
	
	public ContentWebViewClient(final BaseWebFragment fragment) {
		super(fragment.getActivity(), fragment);
		this.fragment = fragment;
	}
	
	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		fragment.showContainer(R.id.progressContainer, true);
		//if we're going to the campaign page, then reset our ad flow
		final String urlThatResetsAds = TargetServices.getConfiguration()
				.getLinkUrls().getCampaignIdPage();
		// A prefix match, so the campaign URL followed by a query string or a deeper path also
		// resets the ad flow.
		if (url.startsWith(urlThatResetsAds)) {
			UrlRouter.resetAdFlow();
		}
		super.onPageStarted(view, url, favicon);
	}

	public void clearError() {
		mIsError = false;
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		// The chrome client never sets 100, so the bar reaches its maximum only here.
		fragment.mProgressBar.setProgress(MAX_PROGRESS);
		if (!mIsError) {
			fragment.showContainer(R.id.webViewContainer, true);
		} else {
			fragment.showContainer(R.id.errorContainer, true);
		}
        super.onPageFinished(view, url);

        // log a significant event only when a different page has finished loading.
        if (!url.equalsIgnoreCase(mLastUrl)) {
            mLastUrl = url;
            SurveyLauncher.logSignificantEvent();
        }

	}

	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description,
			final String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		setAndShowError(errorCode);
	}

	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError e) {
		super.onReceivedSslError(view, handler, e);
		setAndShowError(e.getPrimaryError());
	}
	
	private void setAndShowError(final int errorCode) {
		mIsError = true;
		// A host lookup failure gets the no-network message; any other code gets the connection
		// error message.
		if (errorCode == ERROR_HOST_LOOKUP) {
			fragment.setError(fragment.getString(R.string.error_no_network));
		} else {
			fragment.setError(fragment.getString(R.string.error_connecting_to_target));
		}
	}
}
