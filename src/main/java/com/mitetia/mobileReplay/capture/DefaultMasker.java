/*
 * Default masking policy that decides, view by view, whether to add a mask and of which kind.
 * Views are hidden by type or by explicit request, and explicit unmasking takes precedence.
 * maskView and unmaskView only record weak references that later inspectView calls consult.
 */
package com.mitetia.mobileReplay.capture;

import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.lang.ref.WeakReference;

public class DefaultMasker extends AbstractMasker
{

    public DefaultMasker(WebViewRegistry webViewRegistry)
    {
        this.webViewRegistry=webViewRegistry;
    }

    private WebViewRegistry webViewRegistry;


    /**
     * Returns true only when a mask was added. The checks run in order, so an EditText listed
     * through unmaskView or tagged fs_unmasked stays visible, while a Spinner, DatePicker or
     * TimePicker is masked even without a request.
     */
    @Override
    public boolean inspectView(View observable)
    {
        synchronized (masks) {
            if (inUnMaskedViews(observable) || isTaggedUnMasked(observable))
            {
                return false;
            }

            if (observable instanceof EditText)
            {
                masks.add(new EditTextMask((EditText) observable,maskPadding));
                return true;
            }
            else if (observable instanceof WebView)
            {
                WebView webView = (WebView) observable;
                WebViewMasker webViewMasker=new WebViewMasker(webView,webViewRegistry);
                masks.add(webViewMasker);
                return true;
            }
            else if(observable instanceof Spinner || observable instanceof DatePicker || observable instanceof TimePicker)
            {
                masks.add(new ViewMasker(observable));
                return true;
            }
            else if (inMaskedViews(observable) || isTaggedMasked(observable))
            {
                masks.add(new ViewMasker(observable));
                return true;
            }

            return false;
        }
    }

    @Override public void maskView(View observable)
    {
        // Not synchronized and not deduplicated; the weak reference lets the view be collected
        // while still listed.
        maskedViews.add(new WeakReference<View>(observable));
    }

    @Override public void unmaskView(View observable)
    {
        unMaskedViews.add(new WeakReference<View>(observable));
    }
}
