package com.mitetia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.mobileReplay.DisabledReplayController;
import com.mitetia.mobileReplay.ReplayRecorder;
import com.mitetia.sdk.config.ConfigLoader;
import com.mitetia.sdk.config.SdkConfig;
import com.mitetia.sdk.context.SdkContext;
import com.mitetia.sdk.tracker.SurveyTracker;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * API Entry point into the SDK
 */
public class SdkEntryPoint {
    /**
     * Set once by the first start() call. Every delegating method below dereferences it, so
     * start() must run before any of them.
     */
    protected static SdkContext instance;
    /**
     * These flags can be set before start(). start() copies them into the config it receives.
     */
    private static boolean skipPoolingCheckFlag = false; //default value
    private static boolean debugLogEnabledFlag = false; //default value
    private static SdkConfig config;

    /**
     * Loads the config from the application's config file, then starts with it.
     */
    public static boolean start(Application application) {
        // initialize config from the config file
        SdkConfig config = ConfigLoader.getInstance().loadFromConfigFile(application);

        return start(application, config);
    }

    /**
     * Initialize the SDK
     *
     * @param application Pass a reference to your application
     * @param siteConfig  Configuration values, such as ClientId. Use ConfigLoader.getInstance().loadFromConfigFile()
     *                    to read them from the config file
     * @return result of starting the tracker; false if the SDK was already started
     * @throws IllegalArgumentException If the application is null
     */
    public static boolean start(Application application, SdkConfig siteConfig) {
        // The config and flags are applied before the null check, so even a call that throws or a
        // repeated start() replaces the stored config.
        config = siteConfig;
        config.setSkipPooling(skipPoolingCheckFlag);
        config.setDebugLoggingEnabled(debugLogEnabledFlag);
        boolean sdkInitializationResult = false;

        if (application == null) {
            throw new IllegalArgumentException();
        }

        // Only the first successful call builds the context. Later calls return false without
        // restarting the tracker.
        if (instance == null) {
            sdkInitializationResult = SurveyTracker.start(application, siteConfig);

            // Recording requires session replay to be enabled and API level 9 or higher. Otherwise
            // a no-op controller keeps the same context interface.
            if (siteConfig.isSessionReplayEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Log.d("ACME_SDK_LIB", "Initializing context with recording module enabled");
                ReplayRecorder.instance(siteConfig.isPerfLoggingEnabled()).onApplicationCreated(application, siteConfig.getClientId());
                instance = new SdkContext(application, SurveyTracker.Instance(), ReplayRecorder.instance());
            } else {
                Log.d("ACME_SDK_LIB", "Initializing context with no-op recording module");
                instance = new SdkContext(application, SurveyTracker.Instance(), new DisabledReplayController());
            }
        }
        return sdkInitializationResult;
    }

    public static void activityStarted(Activity activity) {
        instance.activityStarted(activity);
    }

    /**
     *
     * @param activity  the activity that has been resumed
     */
    public static void activityResumed(Activity activity) {
        instance.activityResumed(activity);
    }

    public static void activityPaused(Activity activity) {
        instance.activityPaused(activity);
    }

    /**
     * @param fragmentView The view being created from the fragment
     */
    public static void registerFragmentView(View fragmentView) {
        instance.fragmentViewCreated(fragmentView);
    }

    /**
     * Ask the tracker to check its state for survey eligibility
     */
    public static void checkIfEligibleForSurvey() {
        instance.getTracker().checkState();
    }

    /**
     * @param currentPageName Name of the current page
     */
    public static void logReplayPageChange(String currentPageName) {
        instance.logPageChange(currentPageName);
    }

    /**
     * @param surveyId target survey id
     */
    public static void showInviteForSurveyID(String surveyId) {
        instance.getTracker().triggerInvitation(surveyId);
    }

    /**
     * @param surveyId target survey id
     */
    public static void showSurveyForSurveyID(String surveyId) {
        instance.getTracker().triggerSurvey(surveyId);
    }

    /**
     * @param key key value of the significant event
     */
    public static void incrementSignificantEventCountWithKey(String key) {
        instance.getTracker().incrementSignificantEventsCountWithKey(key);
    }

    /**
     * Reset all tracker state and reactivate the recording module
     */
    public static void resetState() {
        // Tracker state is reset first, then recording is reactivated.
        instance.getTracker().resetAll();
        instance.getRecordingModule().reactivate();
    }

    /**
     * get sdk version
     *
     * @return sdk version
     */
    public static String getVersion() {
        return instance.getVersion();
    }

    /**
     * @return configuration passed to the start() method
     */
    public static SdkConfig getConfiguration() {
        // Null until start() has been called.
        return config;
    }

    /**
     * The isRecording method lets you confirm that the current user interactions are being captured.
     *
     * @return true if the recording module is recording
     */
    public static boolean isRecording() {
        return instance.isRecording();
    }

    /**
     * Hide the specified View from recordings
     */
    public static void maskView(View viewToHide) {
        instance.maskView(viewToHide);
    }

    /**
     * Reveal the specified View in recordings
     */
    public static void unmaskView(View viewToReveal) {
        instance.unmaskView(viewToReveal);
    }


    /**
     * Query to retrieve the current list of masked Views
     *
     * @return  List containing the current masked Views
     */
    public static List<WeakReference<View>> getMaskedViews() {
        return instance.getMaskedViews();
    }
    
    
    //set the skip pooling flag
    public static void setSkipPoolingCheck(boolean skipPoolingCheck) {
        // Before start() the flag is only stored for start() to apply. After start() it is also
        // pushed into the active config.
        skipPoolingCheckFlag = skipPoolingCheck;
        
        if (config != null) {
        	config.setSkipPooling(skipPoolingCheckFlag);
        }
    }

    /**
     * @return true if skip pooling flag is set
     */
    //Return the current status  of the skip pooling feature
    public boolean shouldSkipPoolingCheck() {
        return skipPoolingCheckFlag;
    }

    //set the debug log flag
    public static void setDebugLogEnabled(boolean enabled) {
        // Applied to the stored config and to the running context, whichever of them exists.
        debugLogEnabledFlag = enabled;
        
        if (config != null) {
        	config.setDebugLoggingEnabled(debugLogEnabledFlag);
        }
        
        if (instance != null) {
        	instance.setDebugLogEnabled(debugLogEnabledFlag);
        }
    }

    /**
     * @return true if debug logging is currently enabled
     */
    public static boolean isDebugLogEnabled() {
        return debugLogEnabledFlag;
    }

    /**
     *Add key value to CPP
     * @param key string
     * @param value string
     */
    public static void addCPPValue(String key, String value){
        instance.addCPPValue(key,value);
    }

    public static void removeCPPValue(String key){
        instance.removeCPPValue(key);
    }

    public static void resetCaptureRate() {
        instance.resetCaptureRate();
    }

    /**
     * Set the capture rate of the recording
     *
     * @param captureRate capture rate passed to the recording context
     */
    public static void setCaptureRate(int captureRate) {
        instance.setCaptureRate(captureRate);
    }

    // Public interface methods
    public static void registerWebView(WebView webView){
    	instance.registerWebView(webView);
    }
    
    public static void registerWebView(WebView webView, WebViewClient webViewClient){
    	instance.registerWebView(webView, webViewClient);
    }
    
    public static void deregisterWebView(WebView webView){
    	instance.deregisterWebView(webView);
    }
    
    public static void registerInterfaceActivity(){
    	instance.registerInterfaceActivity();
    }
}
