/*
 * Stand-in for Google Play Services' LocationRequest (com.google.android.gms, which no registry
 * serves here): the accuracy, interval, number of updates and lifetime of a location request.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    long mInterval = 3600000L;
    int mNumUpdates = Integer.MAX_VALUE;
    long mExpirationDuration = Long.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * No value is checked in this stub, unlike Play Services, which throws
     * IllegalArgumentException on an unknown priority, a negative interval or a non-positive
     * number of updates.
     */
    public LocationRequest setPriority(final int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(final long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(final int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    public LocationRequest setExpirationDuration(final long millis) {
        mExpirationDuration = millis;
        return this;
    }
}
