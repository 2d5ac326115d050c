/*
 * Page script calls these methods off the main thread, so both hand their work to a main-looper
 * Handler and listeners run where views may be touched. Each dispatch copies the listener list
 * under the lock first, so a listener added during a dispatch does not disturb the loop.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mitetia.mobileReplay.state.CaptureEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The object a registered WebView's page script reaches as "masking". The script reports when it
 * is ready and the page areas to mask, as a JSON array of [left, top, right, bottom] arrays in
 * page pixels; both go to the listeners on the main thread.
 */
public class WebViewJsBridge {

    /**
     * One Gson instance is shared by all bridges; it keeps no state between parses.
     */
    private static final Gson gson = new Gson();

    private final WebView webView;
    private final List<CaptureEventListener> listeners = new ArrayList<CaptureEventListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewJsBridge(WebView webView) {
        this.webView = webView;
    }

    public synchronized void addEventListener(CaptureEventListener listener) {
        listeners.add(listener);
    }

    private synchronized List<CaptureEventListener> copyListeners() {
        return new ArrayList<CaptureEventListener>(listeners);
    }

    @JavascriptInterface
    public void ready() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CaptureEventListener l : copyListeners()) {
                    l.onWebviewReady(webView);
                }
            }
        });
    }

    @JavascriptInterface
    public void setMasks(String masksJson) {
        // Final so that the posted Runnable can read it.
        final Rect[] rects;
        try {
            // "[[0,0,100,50]]" gives one Rect with left 0, top 0, right 100 and bottom 50. "null"
            // gives null and so an empty array of Rects.
            int[][] boxes = gson.fromJson(masksJson, int[][].class);
            rects = new Rect[boxes == null ? 0 : boxes.length];
            for (int i = 0; i < rects.length; i++) {
                // An inner array with fewer than four numbers throws
                // ArrayIndexOutOfBoundsException, which is caught below; numbers past the fourth
                // are ignored.
                rects[i] = new Rect(boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]);
            }
        } catch (JsonSyntaxException | ArrayIndexOutOfBoundsException e) {
            // Malformed input is dropped, and no listener is called for it.
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CaptureEventListener l : copyListeners()) {
                    l.onMaskRectsUpdated(rects, webView);
                }
            }
        });
    }
}
