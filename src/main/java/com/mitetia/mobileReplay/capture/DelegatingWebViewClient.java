/*
 * WebViewClient that wraps an app's own client, and every callback overridden here is forwarded to
 * that original client. Page start, page finish and error callbacks first run the
 * MaskingWebViewClient base, which is built from the script and the WebViewRegistry. Callbacks
 * that return a value pass the delegate's answer back unchanged, so the wrapped client keeps
 * control of URL loading, request interception and key handling.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DelegatingWebViewClient extends MaskingWebViewClient {

	/**
	 * The app's original client. Every forwarding method dereferences it, so it has to be
	 * non-null.
	 */
	private WebViewClient delegate;

	/**
	 * script and registry go to the masking base, while original becomes the target of every
	 * forwarded callback.
	 */
	DelegatingWebViewClient(String script, WebViewRegistry registry, WebViewClient original) {
		super(script, registry);
		this.delegate = original;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return delegate.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The masking base runs first, so its page-start work has already happened even if the
		// delegate throws.
		super.onPageStarted(view, url, favicon);
		delegate.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Base first and then the delegate, the same order as onPageStarted.
		super.onPageFinished(view, url);
		delegate.onPageFinished(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// Only forwarded, so the masking base is not told about resource loads.
		delegate.onLoadResource(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// A null from the delegate lets the WebView load the request itself, as the WebViewClient
		// contract defines.
		return delegate.shouldInterceptRequest(view, url);
	}

	@Override
	@Deprecated
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error reaches the masking base before the original client sees it.
		super.onReceivedError(view, errorCode, description, failingUrl);
		delegate.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		delegate.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		delegate.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// SSL errors are left wholly to the original client, whose handler call decides whether to
		// proceed or cancel.
		delegate.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return delegate.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		delegate.onUnhandledKeyEvent(view, event);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		delegate.onScaleChanged(view, oldScale, newScale);
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		delegate.onReceivedLoginRequest(view, realm, account, args);
	}
}
