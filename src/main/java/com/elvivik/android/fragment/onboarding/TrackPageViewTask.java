/*
 * Sends one page-view event off the main thread. It expects the page name first and a boolean
 * string second, and the second value picks whether the event is filed under onboarding or store
 * features.
 */
package com.elvivik.android.fragment.onboarding;

import android.os.AsyncTask;

import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.PageDataEvent;

/**
 * Tracking {@link AsyncTask} used to put tracking in a background
 * thread.
 */
class TrackPageViewTask extends AsyncTask<String, Void, Void> {
    final OnboardingFragment onboardingFragment;

    TrackPageViewTask(final OnboardingFragment onboardingFragment) {
        this.onboardingFragment = onboardingFragment;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (params != null && params.length != 0) {
            final String pageName = params[0];

            // If any params are given, at least two are required; "true" in any letter case
            // selects onboarding, and any other value, including null, selects store features.
            if (Boolean.parseBoolean(params[1])) {
                // In onboarding
                new PageDataEvent(new PageData2("onboarding", pageName)).trackEvent();
            } else {
                // In store Features
                new PageDataEvent(new PageData2("store features", pageName)).trackEvent();
            }
        }

        return null;
    }
}
