package com.elvivik.android.util;

/**
 * An enumeration for getting the proper {@link android.util.DisplayMetrics} for image densities
 * for use in our Apps.
 */
public enum DeviceDensity {
    /**
     * Lowercase names match the Android resource density qualifiers.
     */
    ldpi,
    mdpi,
    tvdpi,
    hdpi,
    xhdpi,
    xxhdpi,
    Unknown;
}
