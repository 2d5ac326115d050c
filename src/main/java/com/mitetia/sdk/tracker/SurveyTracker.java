/*
 * Keeps one process-wide tracker, which start creates and Instance returns; Instance gives null
 * before start. Counts live in private SharedPreferences under "significant_" plus the event key,
 * next to an "invited" flag. Resume and pause keep a reference to the front activity, which both
 * the dialog and the survey launch use. triggerInvitation's Yes button calls triggerSurvey.
 */
package com.mitetia.sdk.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.mitetia.sdk.config.SdkConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts significant events and offers the survey. The rule: once the configured significant event
 * has been counted significantEventCount times, the next state check shows the invitation on the
 * resumed activity, once; accepting it opens the survey. Counts and the invitation survive restarts.
 */
public class SurveyTracker {

    private static final String TAG = "ACME_SDK_LIB";
    private static final String PREFS = "mitetia_survey";
    private static final String COUNT_PREFIX = "significant_";
    private static final String INVITED = "invited";

    private static SurveyTracker instance;

    private final Application application;
    private final SdkConfig config;
    private final Map<String, String> cppValues = new LinkedHashMap<String, String>();
    private Activity currentActivity;

    private SurveyTracker(Application application, SdkConfig config) {
        this.application = application;
        this.config = config;
    }

    /**
     * @return true if this call created the tracker
     */
    public static synchronized boolean start(Application application, SdkConfig config) {
        // A second start keeps the first tracker and ignores the new application and config.
        if (instance != null) {
            return false;
        }
        instance = new SurveyTracker(application, config);
        return true;
    }

    public static synchronized SurveyTracker Instance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Application.MODE_PRIVATE);
    }

    public void activityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void activityPaused(Activity activity) {
        // Only the current activity clears the reference. A late pause of an earlier activity,
        // after a newer one has resumed, leaves the newer one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public void incrementSignificantEventsCountWithKey(String key) {
        SharedPreferences prefs = prefs();
        // Reads and then writes the same key. With key "purchase", the value under
        // "significant_purchase" goes 0, 1, 2. apply updates the in-memory value at once and
        // writes to disk in the background.
        prefs.edit().putInt(COUNT_PREFIX + key, prefs.getInt(COUNT_PREFIX + key, 0) + 1).apply();
    }

    public int getSignificantEventsCount(String key) {
        return prefs().getInt(COUNT_PREFIX + key, 0);
    }

    /**
     * Offers the survey when the rule is met and it has not been offered yet.
     */
    public void checkState() {
        // With no survey id, no event key, or an invitation already recorded, there is nothing to
        // check.
        if (config.getSurveyId() == null || config.getSignificantEventKey() == null
                || prefs().getBoolean(INVITED, false)) {
            return;
        }
        // With significantEventCount 3 and a stored count of 3, the test 3 >= 3 holds and the
        // invitation is offered; a count of 2 keeps waiting.
        if (getSignificantEventsCount(config.getSignificantEventKey()) >= config.getSignificantEventCount()) {
            triggerInvitation(config.getSurveyId());
        }
    }

    /**
     * Shows the invitation on the resumed activity; without one nothing is shown and the offer
     * stays due.
     */
    public void triggerInvitation(final String surveyId) {
        Activity activity = currentActivity;
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "No activity to show the invitation on");
            return;
        }
        // Recorded before the dialog shows, so declining or dismissing it still counts as invited,
        // and checkState offers nothing more until resetAll.
        prefs().edit().putBoolean(INVITED, true).apply();
        new AlertDialog.Builder(activity)
                .setTitle("We'd welcome your feedback")
                .setMessage("Would you take a short survey about the app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        triggerSurvey(surveyId);
                    }
                })
                .setNegativeButton("No, thanks", null)
                .show();
    }

    /**
     * Opens the app survey, with the customer values as query parameters.
     */
    public void triggerSurvey(String surveyId) {
        String url = config.getAppSurveyUrl();
        if (url == null) {
            return;
        }
        // The survey id goes first, then the customer values in the order they were added, because
        // cppValues is a LinkedHashMap. Uri.Builder encodes each key and value.
        Uri.Builder uri = Uri.parse(url).buildUpon().appendQueryParameter("survey", surveyId);
        // Uses the same lock as addCPPValue and removeCPPValue, so the map does not change while
        // it is copied into the address.
        synchronized (cppValues) {
            for (Map.Entry<String, String> entry : cppValues.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        Activity activity = currentActivity;
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Without a resumed activity the intent starts from the application context, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    public void addCPPValue(String key, String value) {
        synchronized (cppValues) {
            // Putting an existing key replaces its value.
            cppValues.put(key, value);
        }
    }

    public void removeCPPValue(String key) {
        synchronized (cppValues) {
            cppValues.remove(key);
        }
    }

    /**
     * Forgets the counts and the invitation.
     */
    public void resetAll() {
        // Clears the whole preferences file, so every key's count and the invited flag are gone.
        // Customer values held in memory remain.
        prefs().edit().clear().apply();
    }
}
