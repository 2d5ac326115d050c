/*
 * Keeps session replay state in one lazily created recorder. Activity callbacks track the resumed
 * activity and log its class name as a page change. The enabled flag and the tracked activity
 * together decide isRecording, and masked views and web views are kept for capture. instance()
 * returns null until instance(boolean) has run, and onApplicationCreated then sets the client id,
 * the first session group id and the injector. Masked views, page changes and observers are only
 * touched under the object's monitor; the other fields are not.
 */
package com.mitetia.mobileReplay;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.mobileReplay.capture.WebViewMasker2;
import com.mitetia.mobileReplay.config.Logger2;
import com.mitetia.sdk.events.ReplayObserver;

import roboguice.RoboGuice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The recording module used when session replay is enabled: one per process, created by
 * instance(perfLoggingEnabled). It keeps the masked views, the page changes, the capture rate and
 * the registered web views of the session.
 */
public class ReplayRecorder implements ReplayController {

    /**
     * The rate the recorder starts with and goes back to on resetCaptureRate.
     */
    public static final int DEFAULT_CAPTURE_RATE = 1000;

    private static ReplayRecorder instance;

    private final boolean perfLoggingEnabled;
    /**
     * Weak references, so masking a view does not keep it alive; entries whose view was collected
     * are removed in unmaskView.
     */
    private final List<WeakReference<View>> maskedViews = new ArrayList<WeakReference<View>>();
    /**
     * Grows on every resume and every logPageChange call; nothing here removes entries.
     */
    private final List<String> pageChanges = new ArrayList<String>();
    private final List<ReplayObserver> observers = new ArrayList<ReplayObserver>();
    private final WebViewMasker2 webViews = new WebViewMasker2();
    private Application application;
    private String clientId;
    private String sessionGroupId;
    private boolean enabled = true;
    /**
     * Set by deactivateRecording and cleared by reactivate; enableRecording and disableRecording
     * leave it as it is.
     */
    private boolean pendingReactivation;
    private int captureRate = DEFAULT_CAPTURE_RATE;
    /**
     * Null while no tracked activity is resumed.
     */
    private WeakReference<Activity> currentActivity;

    private ReplayRecorder(boolean perfLoggingEnabled) {
        this.perfLoggingEnabled = perfLoggingEnabled;
    }

    /**
     * The flag counts only on the first call. instance(true) followed by instance(false) returns
     * the same recorder, still with perf logging on.
     */
    public static synchronized ReplayRecorder instance(boolean perfLoggingEnabled) {
        if (instance == null) {
            instance = new ReplayRecorder(perfLoggingEnabled);
        }
        return instance;
    }

    /**
     * Returns null until instance(boolean) has run.
     */
    public static synchronized ReplayRecorder instance() {
        return instance;
    }

    public void onApplicationCreated(Application application, String clientId) {
        this.application = application;
        this.clientId = clientId;
        // Each application start begins a new session group; submitSessionGroup replaces it later.
        this.sessionGroupId = java.util.UUID.randomUUID().toString();
        // The replay services and receiver take their collaborators from this injector.
        RoboGuice.setBaseApplicationInjector(application, RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(application), new ReplayModule(perfLoggingEnabled));
        Logger2.d("Replay recorder created for client %s (perf logging %b)", clientId, perfLoggingEnabled);
    }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
        // The page change logged is the activity's fully qualified class name.
        logPageChange(activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing an activity other than the tracked one changes nothing. If A is paused after B
        // has resumed, B stays tracked.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Uses the same check as pause, so destroying the tracked activity also makes isRecording
        // false.
        onActivityPaused(activity);
    }

    @Override
    public void onFragmentViewCreated(View view) { }

    @Override
    public void submitSessionGroup() {
        // Only the id changes; masked views and page changes are kept.
        sessionGroupId = java.util.UUID.randomUUID().toString();
    }

    @Override
    public String getSessionGroupId() {
        return sessionGroupId;
    }

    @Override
    public void reactivate() {
        pendingReactivation = false;
        enabled = true;
    }

    @Override
    public void deactivateRecording() {
        pendingReactivation = true;
        enabled = false;
    }

    @Override
    public boolean isPendingReactivation() {
        return pendingReactivation;
    }

    @Override
    public boolean isRecording() {
        // Also needs a resumed activity that is still reachable, so it is false between a pause
        // and the next resume even while enabled.
        return enabled && currentActivity != null && currentActivity.get() != null;
    }

    @Override
    public synchronized List<WeakReference<View>> getMaskedViews() {
        // Returns a copy, so callers can iterate over it while other threads mask or unmask views.
        return new ArrayList<WeakReference<View>>(maskedViews);
    }

    @Override
    public synchronized void unmaskView(View view) {
        // Besides the given view, this drops every entry whose view has been collected.
        for (Iterator<WeakReference<View>> it = maskedViews.iterator(); it.hasNext(); ) {
            View masked = it.next().get();
            if (masked == null || masked == view) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized void maskView(View view) {
        // Removing the view first keeps one entry per view when the same view is masked twice.
        unmaskView(view);
        maskedViews.add(new WeakReference<View>(view));
    }

    @Override
    public synchronized void logPageChange(String url) {
        pageChanges.add(url);
    }

    @Override
    public void setCaptureRate(int value) {
        captureRate = value;
    }

    @Override
    public void resetCaptureRate() {
        captureRate = DEFAULT_CAPTURE_RATE;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void enableRecording() {
        enabled = true;
    }

    @Override
    public void disableRecording() {
        enabled = false;
    }

    @Override
    public synchronized void addObserver(ReplayObserver observer) {
        observers.add(observer);
    }

    @Override
    public void registerWebView(WebView webView) {
        webViews.registerWebView(webView);
    }

    @Override
    public void deregisterWebView(WebView webView) {
        webViews.deregisterWebView(webView);
    }

    @Override
    public void registerWebView(WebView webView, WebViewClient webViewClient) {
        webViews.registerWebView(webView, webViewClient);
    }

    @Override
    public void onInterfaceActivity() { }
}
