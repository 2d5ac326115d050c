package com.elvivik.android.wis;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Handles all data persistence for the onboarding subsystem.
 */
@SuppressWarnings("nls")
public class OnboardingPrefs {
    /**
     * Has the user completed all onboarding steps?
     */
    private static final String KEY_ONBOARDING_COMPLETE = "onboardingComplete";

    /**
     * If the user has seen WIS, at least once.
     */
    private static final String KEY_WIS_SEEN = "isWisSeen";

    /**
     * Tracks the user's onboarding state.
     */
    public static boolean isOnboardingComplete(Context context) {
        // Defaults to false, so a fresh install or cleared preferences shows onboarding.
        return getDefaultSharedPreferences(context).getBoolean(KEY_ONBOARDING_COMPLETE, false);
    }

    public static void setOnboardingComplete(Context context, boolean complete) {
        // commit() writes to disk synchronously on the calling thread and returns only after the
        // write.
        getDefaultSharedPreferences(context).edit().putBoolean(KEY_ONBOARDING_COMPLETE, complete).commit();
    }

    public static boolean isWisSeen(Context context) {
        return getDefaultSharedPreferences(context).getBoolean(KEY_WIS_SEEN, false);
    }

    public static void setWisSeen(Context context) {
        // Convenience overload that marks WIS as seen.
        setWisSeen(context, true);
    }

    public static void setWisSeen(Context context, boolean wasSeen) {
        getDefaultSharedPreferences(context).edit().putBoolean(KEY_WIS_SEEN, wasSeen).commit();
    }

    /**
     * All keys share the app's default preferences file, so their names must not clash with other
     * settings stored there.
     */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


}
