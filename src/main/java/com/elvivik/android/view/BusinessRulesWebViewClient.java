package com.elvivik.android.view;

import static com.elvivik.android.util.LogUtils.LOGD;
import static com.elvivik.android.util.LogUtils.LOGE;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivik.android.cart.UrlRouter;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.PageDataEvent;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;

/**
 * Basic WebViewClient superclass that implements business rules.
 * 
 * This class is designed to centralize shouldLoadUrl business logic and may be
 * extended if additional logging or handling is needed.
 */
public class BusinessRulesWebViewClient extends WebViewClient {
    private static final String TAG = LogUtils.getLogTag(BusinessRulesWebViewClient.class);

    protected Activity mActivity;
    protected ProductTrackingDataProvider mTrackingProvider;

    /**
     * Construct a WebViewClient instance with the given Activity and
     * a tracking provider in case a tracking event is fired from the shouldOverrideUrlLoading callback.
     * @param activity Activity implementing NavigationListener to be notified of navigation events
     * @param trackingProvider tracking data provider used for firing events from this class (if needed)
     *
     * @throws IllegalStateException provided Activity does not implement NavigationListener
     */
    public BusinessRulesWebViewClient(Activity activity, ProductTrackingDataProvider trackingProvider) {
        // runBusinessRules casts mActivity to NavigationListener, so a wrong Activity type fails
        // here at construction rather than on the first URL.
        if (!(activity instanceof NavigationListener)) {
            LOGE(TAG, activity.toString() + " must implement NavigationListener");
            throw new IllegalStateException();
        }

        mActivity = activity;
        mTrackingProvider = trackingProvider;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LOGD(TAG, "shouldLoadUrl: " + url);
        // Returning true tells the WebView not to load the URL itself.
        boolean overrideUrl = runBusinessRules(view, url);

        return overrideUrl;
    }

    /**
     * Called once a shouldLoadUrl call has been made.
     * Return true if a business rule has been applied to the given URL.
     *
     * @param view WebView:shouldLoadUrl caller
     * @param url Original url called by shouldLoadUrl
     * @return true if business rule applied action, false otherwise
     */
    protected boolean runBusinessRules(WebView view, String url) {
        // The navigation listener gets the first chance. If it navigates, no other rule runs.
        if (((NavigationListener) mActivity).checkAndNavigateTo(url, mTrackingProvider)) {
            return true;
        }

        // The URL may gain Android parameters. The rewritten URL is the one loaded below.
        url = UrlRouter.addAndroidParametersIfNeeded(url);
        Uri trackingUri = Uri.parse(url);

        if (UrlRouter.shouldLoadUrlWithAdditionalAndroidParams(trackingUri)) {
            // The original load is stopped and the rewritten URL is loaded instead. Returning true
            // keeps the WebView from also loading the original.
            view.stopLoading(); // cancel loading original URL
            view.loadUrl(url);
            return true;
        }

        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LOGD(TAG, "onPageFinished: " + url);

        // URLs that should leave the app are opened in the browser
        if (UrlRouter.shouldUrlOpenInBrowser(Uri.parse(url))) {
            // The page has already loaded in the WebView, and the browser opens the same URL as
            // well.
            IntentHelper.openUri(mActivity, url, null, false);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LOGD(TAG, "onReceivedError: " + failingUrl + " desc:" + description);

        // Every reported error is tracked as page-not-found, whatever the error code.
        trackPageNotFound();
    }

    private static void trackPageNotFound() {
        new PageDataEvent(PageData2.pageNotFoundData()).trackEvent();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancel the load on any SSL error
        handler.cancel();
        LOGD(TAG, "onReceivedSslError");
    }
}
