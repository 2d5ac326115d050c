/*
 * Gives the host app's name and version in the form the SDK's user agent shows them, with
 * fallbacks so it never returns null.
 */
package com.torreria.net.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's name and version, as the SDK's user agent shows them.
 */
public final class BuildUtils {

    private BuildUtils() {
    }

    /**
     * The app's label with everything but letters and digits removed.
     */
    public static String getTidyAppName(Context context) {
        final CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // For example, "My App!" becomes "MyApp". A label with no letters or digits leaves an
        // empty string, and the package name is used instead.
        final String name = label != null ? label.toString().replaceAll("[^A-Za-z0-9]", "") : "";
        return name.length() > 0 ? name : context.getPackageName();
    }

    public static String getAppVersionLabel(Context context) {
        try {
            final String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The fallback is "0", both when versionName is unset and when the package lookup
            // fails.
            return version != null ? version : "0";
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
