/*
 * Holds the SDK settings. Eight come from the constructor and never change afterwards. skipPooling
 * and debugLoggingEnabled start false and change only through their setters. Getters return the
 * stored values as given, so a string setting is null when the file lacked it.
 */
package com.mitetia.sdk.config;

/**
 * Settings of the SDK, read from its config file by ConfigLoader.
 */
public class SdkConfig {

    private String clientId;
    private boolean sessionReplayEnabled;
    private boolean perfLoggingEnabled;
    /**
     * Not a constructor argument; it stays false until setSkipPooling is called.
     */
    private boolean skipPooling;
    /**
     * Not a constructor argument either; it stays false until setDebugLoggingEnabled is called.
     */
    private boolean debugLoggingEnabled;
    private String surveyId;
    private String significantEventKey;
    /**
     * SurveyTracker offers the survey once the stored count for significantEventKey reaches this
     * value. For example, 3 means checkState shows the invitation from the third counted event on.
     */
    private int significantEventCount;
    private String appSurveyUrl;
    private String storeSurveyUrl;

    public SdkConfig(String clientId, boolean sessionReplayEnabled, boolean perfLoggingEnabled, String surveyId,
                     String significantEventKey, int significantEventCount, String appSurveyUrl, String storeSurveyUrl) {
        this.clientId = clientId;
        this.sessionReplayEnabled = sessionReplayEnabled;
        this.perfLoggingEnabled = perfLoggingEnabled;
        this.surveyId = surveyId;
        this.significantEventKey = significantEventKey;
        this.significantEventCount = significantEventCount;
        this.appSurveyUrl = appSurveyUrl;
        this.storeSurveyUrl = storeSurveyUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isSessionReplayEnabled() {
        return sessionReplayEnabled;
    }

    public boolean isPerfLoggingEnabled() {
        return perfLoggingEnabled;
    }

    public void setSkipPooling(boolean skipPooling) {
        this.skipPooling = skipPooling;
    }

    public boolean isSkipPooling() {
        return skipPooling;
    }

    public void setDebugLoggingEnabled(boolean debugLoggingEnabled) {
        this.debugLoggingEnabled = debugLoggingEnabled;
    }

    public boolean isDebugLoggingEnabled() {
        return debugLoggingEnabled;
    }

    /** The survey offered once the significant event has been counted often enough. */
    public String getSurveyId() {
        return surveyId;
    }

    public String getSignificantEventKey() {
        return significantEventKey;
    }

    public int getSignificantEventCount() {
        return significantEventCount;
    }

    /**
     * The address triggerSurvey opens, with the survey id and customer values appended as query
     * parameters; null makes triggerSurvey do nothing.
     */
    public String getAppSurveyUrl() {
        return appSurveyUrl;
    }

    /** A format with one %s for the store number. */
    public String getStoreSurveyUrl() {
        return storeSurveyUrl;
    }
}
