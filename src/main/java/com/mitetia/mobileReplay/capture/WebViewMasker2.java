/*
 * Registry of WebViews whose page content is masked, with one WebViewState per registered view.
 * Registering enables JavaScript, installs a client that injects the masking script, and exposes a
 * bridge named masking to the page, with this object added as the bridge's event listener. Capture
 * code then asks whether a view is registered, ready, valid and steady, and reads its last mask
 * snapshot and scale. Include and exclude selectors come from the optional WebMaskingConfig.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Rect;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.config.WebMaskingConfig;
import com.mitetia.mobileReplay.state.CaptureEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class WebViewMasker2 implements WebViewRegistry , CaptureEventListener {

    protected String initJs;
    /**
     * Weak keys let a WebView be collected without being deregistered; its state goes with it.
     */
    private WeakHashMap<WebView, WebViewState> webViewDataMap=new WeakHashMap<WebView, WebViewState>();
    private WebMaskingConfig webViewMaskingConfig;
    /**
     * Passed to the page script's init call through getWebMaskCaptureRate.
     */
    public static final int MASK_CAPTURE_INTERVAL = 50;

    public WebViewMasker2()
    {
        this(null);
    }

    public WebViewMasker2(WebMaskingConfig webValues)
    {
        webViewMaskingConfig=webValues;
    }



    @Override
    public void registerWebView(WebView webView) {
        registerWebView(webView, null);
    }

    @Override
    public void  registerWebView(WebView webView, WebViewClient client)
    {
        // JavaScript must be on for both the injected script and the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        if(client != null)
        {
            // An app-supplied client is handed to DelegatingWebViewClient together with the script
            // and this registry, rather than being replaced outright.
            webView.setWebViewClient(new DelegatingWebViewClient(loadInitScript(), this, client));
        }
        else
        {
            webView.setWebViewClient(new MaskingWebViewClient(loadInitScript(),this));
        }
        WebViewJsBridge jsBridge=new WebViewJsBridge(webView);
        WebViewState webViewState=new WebViewState();
        webViewState.setJavascriptInterface(jsBridge);
        // The scale is read once here, and nothing in this class refreshes it.
        webViewState.setScale(webView.getScale());
        webViewDataMap.put(webView, webViewState);
        jsBridge.addEventListener(this);
        // The name masking is the object that the injected script calls with setMaskRect and
        // onReady.
        webView.addJavascriptInterface(jsBridge, "masking");
    }

    @Override
    public void deregisterWebView(WebView webView)
    {
        if(webViewDataMap.containsKey(webView)) {
            webViewDataMap.remove(webView);
            // Only registered views get the stop call, so deregistering twice sends it once.
            webView.loadUrl("javascript:_4c.stopWatching();");
        }
    }

    @Override
    public MaskSnapshot lastMaskSetForView(WebView webView) {
        WebViewState webViewState=webViewDataMap.get(webView);
        // An unregistered view gets an empty snapshot stamped with the current time; a registered
        // view with no reports yet gets null.
        return webViewState != null  ? webViewState.getMaskSet() : new MaskSnapshot(new Rect[]{}, new Date().getTime());
    }

    @Override
    public boolean isWebViewReady(WebView webView) {
        WebViewState webViewState=webViewDataMap.get(webView);
        boolean isReady=false;
        if(webViewState != null) {
            Log.v("REPLAY_MASKING", "isWebViewReady: " + webViewState.isReady());
            isReady = webViewState.isReady();
        }
        else Log.d("REPLAY_MASKING", "WebViewReady null");

        return isReady;
    }

    @Override
    public void setWebViewReady(WebView webView, boolean isReady) {
        WebViewState webViewState=webViewDataMap.get(webView);
        if(webViewState != null) {
            webViewState.setReady(isReady);
        }
    }

    @Override
    public void setWebViewValid(WebView webView, boolean isValid) {
        WebViewState webViewState=webViewDataMap.get(webView);
        if(webViewState != null) {
            webViewState.setValid(isValid);
        }
    }


    @Override
    public Map<String, String> getInclusions() {
        // Keys are URL fragments and values are selectors, as MaskingWebViewClient reads them;
        // without a config, each call returns a fresh empty map.
        return webViewMaskingConfig != null ? webViewMaskingConfig.getMasked() : new HashMap<String, String>();
    }

    @Override
    public Map<String, String> getExclusions() {
        return webViewMaskingConfig != null ?  webViewMaskingConfig.getUnmasked() : new HashMap<String, String>();
    }

    @Override
    public int getWebMaskCaptureRate() {
        return MASK_CAPTURE_INTERVAL;
    }

    @Override
    public boolean isWebViewMaskingSteady(WebView webView) {
        WebViewState state=webViewDataMap.get(webView);
        return state != null ? state.areMasksSteady() : false;
    }

    @Override
    public boolean isWebViewValid(WebView webView) {
        WebViewState state=webViewDataMap.get(webView);
        return state != null ? state.isValid() : false;
    }

    @Override
    public boolean isWebViewRegistered(WebView webView) {
        // Registered means an entry exists; readiness and validity are separate flags.
        return webViewDataMap.get(webView) != null;
    }

    @Override
    public float getScaleForView(WebView webView) {
        WebViewState state=webViewDataMap.get(webView);
        return (state != null ? state.getScale() : 1.0f);
    }

    @Override
    public void onMaskRectsUpdated(Rect[] maskRects, WebView webView) {
        Log.v("REPLAY_MASKING", String.format("Received masks at: %d on %s", new Date().getTime(), Thread.currentThread().getName()));
        WebViewState webViewState=webViewDataMap.get(webView);
        if(webViewState != null) {
            MaskSnapshot currentMasks=webViewState.getMaskSet();
            MaskSnapshot newMasks=new MaskSnapshot(maskRects, new Date().getTime());
            // Steady needs two identical reports in a row; the first report finds no earlier
            // snapshot, so it counts as a change.
            if(currentMasks != null && currentMasks.sameAs(newMasks))
            {
                webViewState.setMasksSteady(true);
            }
            else
            {
                Log.v("REPLAY_MASKING", "webview masking changed");
                webViewState.setMasksSteady(false);
                // A change also clears validity, which only setWebViewValid sets back to true.
                webViewState.setValid(false);
            }
            webViewState.setMaskSet(newMasks);
        }
    }

    @Override
    public void onWebviewReady(WebView webView) {
        WebViewState state=webViewDataMap.get(webView);
        Log.d("REPLAY_MASKING", String.format("onReady() %s", webView));
        if(state != null) {
            state.setReady(true);
        }
    }

    /**
     * Loads the classpath resource webviewMasking.js once and caches it, joining its lines without
     * newlines. A missing resource caches an empty script. An IOException leaves initJs null, so
     * this call returns null and the next call reads the resource again.
     */
    protected String loadInitScript()
    {
        if(initJs == null)
        {
            InputStream inputStream =  getClass().getClassLoader().getResourceAsStream("webviewMasking.js");
            if(inputStream != null)
            {
                StringBuffer sb = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                try
                {
                    while (true)
                    {
                        String str = br.readLine();
                        if(str == null)break;
                        sb.append(str);
                    }
                    br.close();
                    inputStream.close();
                    initJs = sb.toString();
                    Log.d("REPLAY_MASKING", "js loaded: " + initJs);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Log.w("REPLAY_MASKING", "js not loaded");
                initJs="";
            }
        }
        return initJs;
    }


}
