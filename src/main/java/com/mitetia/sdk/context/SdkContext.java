/*
 * Routes the entry point's calls to two collaborators. Lifecycle events and customer values go to
 * the SurveyTracker, while recording, masking, capture rate and web view calls go to the
 * ReplayController. Most methods are one-line delegations with no state of their own, so the
 * result of a null or repeated call is whatever those collaborators do with it. Resume and pause
 * reach both collaborators, the tracker first.
 */
package com.mitetia.sdk.context;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.mobileReplay.ReplayController;
import com.mitetia.sdk.tracker.SurveyTracker;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The running SDK: the survey tracker and the recording module, to which the entry point's calls
 * are handed.
 */
public class SdkContext {

    private static final String VERSION = "1.0";

    private final SurveyTracker tracker;
    private final ReplayController recordingModule;
    private boolean debugLogEnabled;

    public SdkContext(Application application, SurveyTracker tracker, ReplayController recordingModule) {
        this.tracker = tracker;
        this.recordingModule = recordingModule;
    }

    public void activityStarted(Activity activity) {
        recordingModule.onActivityStarted(activity);
    }

    public void activityResumed(Activity activity) {
        // The tracker goes first, so its current activity is set before the recording module sees
        // the resume.
        tracker.activityResumed(activity);
        recordingModule.onActivityResumed(activity);
    }

    public void activityPaused(Activity activity) {
        // Same order on pause: the tracker stops treating the activity as current before recording
        // handles the pause.
        tracker.activityPaused(activity);
        recordingModule.onActivityPaused(activity);
    }

    public void fragmentViewCreated(View view) {
        recordingModule.onFragmentViewCreated(view);
    }

    public SurveyTracker getTracker() {
        return tracker;
    }

    public ReplayController getRecordingModule() {
        return recordingModule;
    }

    public String getVersion() {
        // A fixed string returned as is; it does not come from the config.
        return VERSION;
    }

    public boolean isRecording() {
        return recordingModule.isRecording();
    }

    public void logPageChange(String pageName) {
        recordingModule.logPageChange(pageName);
    }

    public void maskView(View view) {
        recordingModule.maskView(view);
    }

    public void unmaskView(View view) {
        recordingModule.unmaskView(view);
    }

    public List<WeakReference<View>> getMaskedViews() {
        return recordingModule.getMaskedViews();
    }

    public void setDebugLogEnabled(boolean enabled) {
        // Logs every call, including one that repeats the current setting.
        debugLogEnabled = enabled;
        Log.d("ACME_SDK_LIB", "Debug logging " + (enabled ? "enabled" : "disabled"));
    }

    /**
     * Customer values become the query parameters that SurveyTracker adds when it opens the
     * survey.
     */
    public void addCPPValue(String key, String value) {
        tracker.addCPPValue(key, value);
    }

    public void removeCPPValue(String key) {
        tracker.removeCPPValue(key);
    }

    public void resetCaptureRate() {
        recordingModule.resetCaptureRate();
    }

    public void setCaptureRate(int captureRate) {
        recordingModule.setCaptureRate(captureRate);
    }

    public void registerWebView(WebView webView) {
        recordingModule.registerWebView(webView);
    }

    public void registerWebView(WebView webView, WebViewClient webViewClient) {
        recordingModule.registerWebView(webView, webViewClient);
    }

    public void deregisterWebView(WebView webView) {
        recordingModule.deregisterWebView(webView);
    }

    public void registerInterfaceActivity() {
        recordingModule.onInterfaceActivity();
    }
}
