/*
 * Drives the loading and error views of the terms and privacy dialog while its WebView loads a
 * page. Starting a page shows the progress container. Finishing fills the bar, shows the page,
 * hides the progress, then shows or hides the error container according to mIsError. Load and SSL
 * errors set mIsError and write a message through fragment.setError, so an error from a load stays
 * visible after that load finishes.
 */
package com.elvivik.android.fragment.cart;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivik.android.view.BusinessRulesWebViewClient;
import com.elvivik.ui.R;

class CartWebViewClient extends BusinessRulesWebViewClient
{
    final CartCreateAccountFragment fragment;
    /**
     * Once true, stays true until clearError, and every later onPageFinished keeps the error
     * container shown.
     */
    private boolean mIsError = false;

    public CartWebViewClient(CartCreateAccountFragment fragment)
    {
        super(fragment.getActivity(), fragment);
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        fragment.mWebviewProgressContainer.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    public void clearError()
    {
        mIsError = false;
    }

    @Override
    public void onPageFinished(WebView webView, String url)
    {
        fragment.mWebViewProgressBar.setProgress(100);
        fragment.mWebViewContainer.setVisibility(View.VISIBLE);
        fragment.mWebviewProgressContainer.setVisibility(View.GONE);
        if (!mIsError)
        {
            fragment.mWebViewErrorContainer.setVisibility(View.GONE);
        }
        else
        {
            fragment.mWebViewErrorContainer.setVisibility(View.VISIBLE);
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        setAndShowError(errorCode);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        super.onReceivedSslError(view, handler, error);
        setAndShowError(error.getPrimaryError());
    }

    /**
     * A failed host lookup gets the no-network message; any other code gets the generic connection
     * message.
     */
    private void setAndShowError(int error)
    {
        mIsError = true;

        switch (error)
        {
        case WebViewClient.ERROR_HOST_LOOKUP:
        {
            fragment.setError(this.fragment.getString(R.string.error_no_network));
            break;
        }
        default:
        {
            fragment.setError(this.fragment.getString(R.string.error_connecting_to_target));
            break;
        }
        }
    }
}
