package com.elvivik.android.fragment.cart;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivik.android.cart.UrlRouter;
import com.elvivik.ui.R;

/**
 * WebViewClient that switches between the progress, web view and error
 * containers and applies the PayPal payment when the page redirects away from PayPal.
 */
class PayPalWebViewClient extends WebViewClient {

    final PayPalWebViewFragment fragment;

    public PayPalWebViewClient(PayPalWebViewFragment fragment) {
        this.fragment = fragment;
    }

    private boolean mIsError = false;
    private static final int MAX_PROGRESS = 100;

    @Override
    public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
        fragment.showContainer(R.id.progressContainer, true);
        super.onPageStarted(webView, url, favicon);
    }

    public void clearError() {
        mIsError = false;
    }

    @Override
    public void onPageFinished(final WebView webView, final String url) {
        fragment.mProgressBar.setProgress(MAX_PROGRESS);
        if (!mIsError) {
            fragment.showContainer(R.id.webViewContainer, true);
        } else {
            fragment.showContainer(R.id.errorContainer, true);
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        super.shouldOverrideUrlLoading(webView, url);
        // PayPal's own pages keep loading here; leaving PayPal is the return to the store.
        if (UrlRouter.isPayPalUrl(url)) {
            return false;
        }
        // Call the new order loader to pull the new data.
        fragment.applyPayPalPayment();
        return true;
    }

    @Override
    public void onReceivedError(final WebView webView, final int errorCode,
            final String description, final String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        setAndShowError(errorCode);
    }

    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler handler,
            final SslError error) {
        super.onReceivedSslError(webView, handler, error);
        setAndShowError(error.getPrimaryError());
    }

    /**
     * Sets the error according to if it's a network error or other error and
     * shows the error container.
     */
    private void setAndShowError(final int errorCode) {
        mIsError = true;
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            fragment.setError(fragment.getString(R.string.error_no_network));
        } else {
            fragment.setError(fragment.getString(R.string.error_connecting_to_target));
        }
    }

}
