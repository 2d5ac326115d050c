package com.mitetia.mobileReplay.capture;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.webkit.WebView;

/**
 * Content handler for web view masking.
 */
public class WebViewMasker extends ViewMask<WebView> {

    /**
     * Rectangular constant for when the mask frame is to be skipped.
     */
    public static final Rect SKIP_MASK = new Rect(0, 0, 0, 0);
    private float scale;
    private WebViewRegistry webViewRegistry;
    private MaskSnapshot maskSet;
    private int[] offset;

    WebViewMasker(WebView webView, WebViewRegistry webViewRegistry) {
        super(webView);
        this.webViewRegistry = webViewRegistry;
        Log.d("FORESEE_MASKING", String.format("WebView mask on: %s", webView.toString()));
        // The position in the root and the scale are read once, here. Later moves or zoom changes
        // are not picked up.
        offset = new int[2];
        getLocationInRoot(webView, offset);
        scale = this.webViewRegistry.getScaleForView(webView);
    }

    /**
     * Obtains the mask Rects for a WebView container - either the registry's last mask set,
     * or the default rects obscuring the WebView.
     * @param maskPaint Paint object to be used to obscure Rects
     * @return Rect array to be used to obscure WebView contents in the final bitmap
     */
    @Override
    Rect[] getRects(Paint maskPaint) {
        // default value: return an empty mask
        Rect[] maskRects = new Rect[0];

        /**
         * Unregistered web views get the default mask.
         */
        if (!this.webViewRegistry.isWebViewRegistered(view)) {
            // A view not yet registered is masked whole by the default rects.
            maskRects = super.getRects(maskPaint);
            this.webViewRegistry.setWebViewValid(view, true);
        } else {
            /**
             * Once the web view is ready, steady and valid, apply its last mask set;
             * otherwise skip the frame.
             */
            if (this.webViewRegistry.isWebViewReady(view) &&                // ready
                this.webViewRegistry.isWebViewMaskingSteady(view) &&        // masking steady
                this.webViewRegistry.isWebViewValid(view))                  // valid
            {
                this.maskSet = this.webViewRegistry.lastMaskSetForView(view);
                // If the view is ready but has no snapshot or masks, the empty array is returned
                // and nothing inside the WebView is masked.
                if (this.maskSet != null && this.maskSet.getMasks() != null) {
                    Log.v("FORESEE_MASKING", String.format("applying MaskSet (%d)", this.maskSet.getTimestamp()));
                    Rect[] rects = this.maskSet.getMasks();
                    maskRects = new Rect[rects.length];
                    for (int i = 0; i < rects.length; i++) {
                        maskRects[i] = adjustMaskRect(view, rects[i]);
                    }
                    this.webViewRegistry.setWebViewValid(view, true);
                }
            } else {
                Log.d("FORESEE_MASKING", "Webview not ready - skipping frame");
                // A single SKIP_MASK rect is the marker for a frame to be skipped.
                maskRects = new Rect[] { SKIP_MASK };
                this.webViewRegistry.setWebViewValid(view, true);
            }
        }
        return maskRects;
    }

    /**
     * Maps a page rect to root coordinates in four steps: scale, add the view's root offset,
     * subtract the scroll, then clip. Example: scale 2, offset (0,100), scrollY 50. The rect
     * (10,20,30,40) becomes (20,40,60,80), then (20,140,60,180), then (20,90,60,130).
     */
    private Rect adjustMaskRect(WebView webView, Rect rect) {
        int left = Math.round(rect.left * scale);
        int top = Math.round(rect.top * scale);
        int right = Math.round(rect.right * scale);
        int bottom = Math.round(rect.bottom * scale);

        left = left + offset[0];
        top = top + offset[1];
        right = right + offset[0];
        bottom = bottom + offset[1];

        Rect adjustedRect = new Rect(left, top, right, bottom);

        int scrollY = Math.round(webView.getScrollY());
        int scrollX = Math.round(webView.getScrollX());

        adjustedRect.offset(-scrollX, -scrollY);
        return getRectInsideBounds(adjustedRect, this.getClippingRect(webView));
    }
}
