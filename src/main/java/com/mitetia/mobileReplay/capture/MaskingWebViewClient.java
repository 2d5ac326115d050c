/*
 * WebViewClient that clears a page's ready flag when loading starts and injects the masking script
 * when it finishes. On finish it builds one script from several parts in order. These are the
 * loaded init script, an init call with the registry's capture rate, and the exclusion and
 * inclusion selectors whose keys match the URL. Last comes a request for masked inputs, whose
 * callback reports rectangles and readiness through the JavaScript interface named masking. The
 * registry is held weakly; once it is gone, only the init script and the request run.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Map;

class MaskingWebViewClient extends WebViewClient
{
    private String initScript;
    private WeakReference<WebViewRegistry> weakRegistry;


    MaskingWebViewClient(String script, WebViewRegistry registry)
    {
        initScript=script;
        weakRegistry=new WeakReference<WebViewRegistry>(registry);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        Log.d("REPLAY_MASKING", "onPageStarted: " + url);
        if(weakRegistry.get() != null)
        {
            Log.d("REPLAY_MASKING", "setting ready to false");
            weakRegistry.get().setWebViewReady(view, false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        Log.v("REPLAY_MASKING", String.format("Loaded: %s", url));
        StringBuilder script=new StringBuilder(initScript);
        if(weakRegistry.get() != null) {
            Log.d("REPLAY_MASKING", "setting ready to false");
            WebViewRegistry webViewRegistry=weakRegistry.get();
            script.append(String.format("_4c.init(%d);", webViewRegistry.getWebMaskCaptureRate()));
            Map<String, String> webViewExclusions=webViewRegistry.getExclusions();
            for(String key:webViewExclusions.keySet())
            {
                // An empty key applies to every page; any other key applies when its text occurs
                // anywhere in the URL, so a key such as checkout matches every URL containing that
                // word.
                if(key.equals("") || url.contains(key))
                {
                    String exclusionSelector = webViewExclusions.get(key);
                    // The selector is escaped and placed inside double quotes.
                    script.append(String.format("_4c.addExclusionSelector(\"%s\");", escapeJsString(exclusionSelector)));
                }
            }
            Map<String, String> webViewInclusions=webViewRegistry.getInclusions();
            for(String key:webViewInclusions.keySet())
            {
                if(key.equals("")|| url.contains(key))
                {
                    String inclusionSelector = webViewInclusions.get(key);
                    script.append(String.format("_4c.addInclusionSelector(\"%s\");", escapeJsString(inclusionSelector)));
                }
            }
        }
        script.append("_4c.getMaskedInputs(function(arg){masking.setMaskRect(arg);masking.onReady()},true);");
        Log.d("REPLAY_MASKING", String.format("Executing init script: %s", script));
        execJs(view, script.toString());

    }

    private void execJs(WebView webView, String script)
    {
        // The javascript: scheme makes loadUrl run the script in the current page instead of
        // navigating.
        String jsQuery=String.format("javascript:%s", script);
        webView.loadUrl(jsQuery);
    }

    /**
     * Backslashes are escaped first, so the backslash added before each quote is not doubled
     * afterwards; each quote becomes backslash-quote and each backslash becomes two.
     */
    private static String escapeJsString(String value)
    {
        if(value == null)
        {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d("REPLAY_MASKING", String.format("Error: %d, %s, %s", errorCode,description,failingUrl));
    }


}
