/*
 * Holds the latest device location in memory behind a read-write lock and mirrors its latitude and
 * longitude into default shared preferences as strings. getLastLatLng prefers the in-memory
 * Location and falls back to the stored pair, so coordinates survive a process restart before any
 * new location is set. Only the field is guarded by the lock; the preference write runs after the
 * lock is released.
 */
package com.elvivik.android.location;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.PreferencesUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A singleton class for caching and retrieving location data.
 * This class is thread safe.
 */
public final class LastLocationCache {

    public static final LastLocationCache INSTANCE = new LastLocationCache();
    private static final String LAST_LOCATION_LATITUDE_PREFS_KEY
            = "LAST_LOCATION_LATITUDE_PREFS_KEY";
    private static final String LAST_LOCATION_LONGITUDE_PREFS_KEY
            = "LAST_LOCATION_LONGITUDE_PREFS_KEY";
    /**
     * Lets concurrent readers of mLastLocation proceed together while setLastLocation takes
     * exclusive access.
     */
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private Location mLastLocation;

    private LastLocationCache() {}

    public void setLastLocation(final Location lastLocation) {
        final ReentrantReadWriteLock.WriteLock lock = mLock.writeLock();
        lock.lock();
        try {
            mLastLocation = lastLocation;
        } finally {
            lock.unlock();
        }

        // Null clears the in-memory value but leaves the stored pair, so getLastLatLng still
        // returns the old coordinates from preferences.
        if (lastLocation != null) {
            saveLastLatLngPrefs(lastLocation.getLatitude(),
                                lastLocation.getLongitude());
        }
    }

    public Location getLastLocation() {
        final ReentrantReadWriteLock.ReadLock lock = mLock.readLock();
        lock.lock();
        try {
            return mLastLocation;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the last location in lat/lng format.
     *
     * @return An array of lat/lng doubles.
     */
    public double[] getLastLatLng() {
        final Location lastLoc = getLastLocation();

        // Yields a two-element array {latitude, longitude}, or null when nothing is in memory and
        // the preferences lack a key or hold an unparsable value.
        return (lastLoc != null)
               ? new double[]{
                lastLoc.getLatitude(), lastLoc.getLongitude()
        }
               : getLastLatLngPrefs();
    }

    @SuppressLint("CommitPrefEdits")
    private static void saveLastLatLngPrefs(final double latitude, final double longitude) {
        final SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance());

        final SharedPreferences.Editor prefsEditor = prefs.edit();
        // Stored as strings because SharedPreferences has no double type; String.valueOf keeps
        // full precision for the parse back.
        prefsEditor.putString(LastLocationCache.LAST_LOCATION_LATITUDE_PREFS_KEY,
                              String.valueOf(latitude));
        prefsEditor.putString(LastLocationCache.LAST_LOCATION_LONGITUDE_PREFS_KEY,
                              String.valueOf(longitude));

        PreferencesUtils.savePreferences(prefsEditor);
    }

    @SuppressLint("CommitPrefEdits")
    private static double[] getLastLatLngPrefs() {
        final SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(TargetApplication.getInstance());

        // Both keys must exist; with only one present the method returns null rather than pairing
        // it with a default.
        if (!prefs.contains(LAST_LOCATION_LATITUDE_PREFS_KEY)
            || !prefs.contains(LAST_LOCATION_LONGITUDE_PREFS_KEY)) {
            return null;
        }

        double[] latLng = null;

        try {
            // Any exception while reading or parsing either value is swallowed and leaves latLng
            // null.
            latLng = new double[]{
                    Double.valueOf(prefs.getString(LAST_LOCATION_LATITUDE_PREFS_KEY, "0")),
                    Double.valueOf(prefs.getString(LAST_LOCATION_LONGITUDE_PREFS_KEY, "0"))
            };
        } catch (Exception e) {
            // NOOP
        }

        return latLng;
    }
}
