/*
 * Callbacks for a WebView becoming ready and for updated mask rectangles within a WebView.
 */
package com.mitetia.mobileReplay.state;

import android.graphics.Rect;
import android.webkit.WebView;

public interface CaptureEventListener {
    void onWebviewReady(WebView webView);
    void onMaskRectsUpdated(Rect[] rects, WebView webView);
}
