/*
 * Forwards WebView loading progress to the fragment's progress bar, skipping 100 because
 * PayPalWebViewClient.onPageFinished sets the bar to its maximum itself.
 */
package com.elvivik.android.fragment.cart;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that sets the progress bar. Pretty standard.
 */
class PayPalWebChromeClient extends WebChromeClient {
    final PayPalWebViewFragment fragment;
    PayPalWebChromeClient(PayPalWebViewFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onProgressChanged(final WebView webView, final int progress) {
        if (progress < 100) {
            fragment.mProgressBar.setProgress(progress);
        }
    }
}
