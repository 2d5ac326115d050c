package com.mitetia.mobileReplay.capture;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * Holds per-WebView state read by WebViewMasker. A view's last mask set is applied only while the
 * view is ready, steady and valid.
 */
public interface WebViewRegistry {

    /**
     * Registers a WebView without a WebViewClient.
     * @param webView WebView to register
     */
    void registerWebView(WebView webView);

    /**
     * Registers a WebView with its client.
     * @param view WebView to register
     * @param webViewClient WebView client, or null
     */
    void registerWebView(final WebView view, WebViewClient webViewClient);

    /**
     * Deregisters a web view.
     * @param webView the webview to deregister
     */
    void deregisterWebView(WebView webView);

    boolean isWebViewRegistered(WebView webView);

    boolean isWebViewValid(WebView webView);

    void setWebViewValid(WebView webView, boolean isValid);

    /**
     * The factor applied to mask rect coordinates before they are shifted by the view's offset.
     */
    float getScaleForView(WebView webView);

    int getWebMaskCaptureRate();

    boolean isWebViewReady(WebView webView);

    boolean isWebViewMaskingSteady(WebView webView);

    /**
     * May return null, or a snapshot with null masks. In that case WebViewMasker applies no masks.
     */
    MaskSnapshot lastMaskSetForView(WebView webView);

    void setWebViewReady(WebView webView, boolean isWebViewReady);

    Map<String, String> getInclusions();

    Map<String, String> getExclusions();
}
