/*
 * Declares the session replay contract. It covers activity and fragment lifecycle hooks,
 * submitting a session group and reading its id, switching recording on and off, masking views,
 * logging page changes, setting the capture rate, adding observers and registering WebViews. The
 * interface itself sets no required call order.
 */
package com.mitetia.mobileReplay;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.events.ReplayObserver;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Interface to the mobile session replay functionality
 */
public interface ReplayController {

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onFragmentViewCreated(View view);

    void submitSessionGroup();

    String getSessionGroupId();

    void reactivate();

    void deactivateRecording();

    boolean isPendingReactivation();

    boolean isRecording();

    List<WeakReference<View>> getMaskedViews();

    void unmaskView(View view);

    void maskView(View view);

    void logPageChange(String Url);

    /**
     * Implementations may use a different parameter name, as DisabledReplayController uses rate.
     */
    void setCaptureRate(int value);

    void resetCaptureRate();

    boolean isEnabled();

    void enableRecording();

    void disableRecording();

    void addObserver(ReplayObserver observer);

    void registerWebView(WebView webView);

    void deregisterWebView(WebView webView);

    /**
     * This overload also takes the WebViewClient, so an implementation can receive both the view
     * and its client.
     */
    void registerWebView(WebView webView, WebViewClient webViewClient);

    void onInterfaceActivity();
}
