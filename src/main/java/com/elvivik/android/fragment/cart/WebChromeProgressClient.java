/*
 * Feeds page load progress into the web view dialog's progress bar.
 */
package com.elvivik.android.fragment.cart;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeProgressClient extends WebChromeClient
{
    final CartCreateAccountFragment fragment;
    WebChromeProgressClient(CartCreateAccountFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        // Values below 100 pass straight through, so 40 moves the bar to 40. The value 100 is
        // skipped here because CartWebViewClient.onPageFinished sets it.
        if (newProgress < 100)
        {
            this.fragment.mWebViewProgressBar.setProgress(newProgress);
        }
    }
}
