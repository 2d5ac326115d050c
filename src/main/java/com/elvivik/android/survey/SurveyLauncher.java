/*
 * Bridges the remote config and the survey SDK. Events are counted only while the config's foresee
 * section exists and is enabled, and each count is followed by an eligibility check. The survey
 * urls come from the SDK's own configuration and are opened in a SurveyFragment through the
 * hosting activity's NavigationListener.
 */
package com.elvivik.android.survey;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.webcontent.SurveyFragment;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.service.config.Foresee;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.service.config.TargetConfigFactory;
import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.config.SdkConfig;

/**
 * The app's side of the survey SDK: counts significant events while the remote config enables the
 * survey, and opens the app and store surveys in a SurveyFragment.
 */
public class SurveyLauncher {

    public static final String SIGNIFICANT_EVENT_KEY = "app_significant_event";

    /**
     * Counts one significant event and lets the SDK offer the survey when its rule is met.
     */
    public static void logSignificantEvent() {
        TargetConfig config = TargetConfigFactory.getTargetConfigFactory().getTargetConfig();
        // A missing config or a missing foresee section counts as disabled, so no event is
        // counted.
        Foresee foresee = config == null ? null : config.getForesee();
        if (foresee != null && foresee.isEnabled()) {
            ForeSee.incrementSignificantEventCountWithKey(SIGNIFICANT_EVENT_KEY);
            // The count is raised first, so the eligibility check sees the event just logged.
            ForeSee.checkIfEligibleForSurvey();
        }
    }

    public static void launchWebViewSurvey(Fragment fragment, String url) {
        // A null url opens nothing. The hosting activity must implement NavigationListener, or the
        // cast fails.
        if (url == null) {
            return;
        }
        ((NavigationListener) fragment.getActivity()).showFragment(SurveyFragment.newInstance(url));
    }

    public static String getAppSurveyUrl() {
        SdkConfig config = ForeSee.getConfiguration();
        return config == null ? null : config.getAppSurveyUrl();
    }

    public static String getStoreSurveyUrl(String storeNumber) {
        SdkConfig config = ForeSee.getConfiguration();
        // The store url is a format string filled with the store number: a template "s?store=%s"
        // with "1234" gives "s?store=1234". With no SDK configuration or no store url, the result
        // is null.
        return config == null || config.getStoreSurveyUrl() == null ? null
                : String.format(config.getStoreSurveyUrl(), storeNumber);
    }
}
