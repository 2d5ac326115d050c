/*
 * Maps the screen density reported by the application's display metrics to the matching
 * DeviceDensity value.
 */
package com.elvivik.android.util;

import android.util.DisplayMetrics;

import com.elvivik.android.TargetApplication;

/**
 * Provides helper methods for getting types of data from the user's device.
 */
public final class DeviceDensityHelper {
    // Don't allow initialization.
    private DeviceDensityHelper() { }

    public static DeviceDensity getDeviceDensity() {
        DeviceDensity density;
        // Reads the application's resources rather than a passed Context, so
        // TargetApplication.getInstance() must already be available.
        DisplayMetrics metrics = TargetApplication.getInstance().getResources().getDisplayMetrics();

        // Only the exact bucket constants match. A device reporting any other dpi value goes to
        // the default branch.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = DeviceDensity.ldpi;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = DeviceDensity.mdpi;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = DeviceDensity.hdpi;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = DeviceDensity.xhdpi;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = DeviceDensity.xxhdpi;
                break;
            case DisplayMetrics.DENSITY_TV:
                density = DeviceDensity.tvdpi;
                break;
            // Example: a density of 420 matches no case and yields Unknown. So does 640, which is
            // above xxhdpi.
            default:
                density = DeviceDensity.Unknown;
                break;
        }

        return density;
    }
}
