/*
 * Implements every ReplayController method without doing any work. Void methods ignore their
 * arguments and keep no state. Query methods return fixed answers: not recording, not enabled, not
 * pending reactivation, an empty masked-view list and a constant session group id.
 */
package com.mitetia.mobileReplay;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.events.ReplayObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * No-op replay controller used when session replay is disabled
 */
public class DisabledReplayController implements ReplayController {

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    @Override
    public void onFragmentViewCreated(View view) { }

    @Override
    public void submitSessionGroup() { }

    @Override
    public String getSessionGroupId() {
        // The constant marker means the id is never null, so code that reads or forwards it needs
        // no null check.
        return "REPLAY_DISABLED";
    }

    @Override
    public void reactivate() { }

    @Override
    public void deactivateRecording() { }

    @Override
    public boolean isPendingReactivation() { return false; }

    @Override
    public boolean isRecording() {
        return false;
    }

    /**
     * A new empty list is built on each call, so adding to it changes nothing here and no list is
     * shared between callers.
     */
    @Override
    public List<WeakReference<View>> getMaskedViews() { return new ArrayList<>(); }

    @Override
    public void unmaskView(View view) { }

    /**
     * Masked views are not tracked, so getMaskedViews stays empty whatever is passed to maskView
     * or unmaskView.
     */
    @Override
    public void maskView(View view) { }

    @Override
    public void logPageChange(String Url) { }

    /**
     * The rate is discarded without any range check, and resetCaptureRate has nothing to restore.
     */
    @Override
    public void setCaptureRate(int rate) { }

    @Override
    public void resetCaptureRate() { }

    @Override
    public boolean isEnabled() { return false; }

    @Override
    public void enableRecording() { }

    @Override
    public void disableRecording() { }

    @Override
    public void addObserver(ReplayObserver observer) { }

    @Override
    public void registerWebView(WebView webView) { }

    @Override
    public void deregisterWebView(WebView webView) { }

    @Override
    public void registerWebView(WebView webView, WebViewClient webViewClient) { }

    @Override
    public void onInterfaceActivity() { }
}
