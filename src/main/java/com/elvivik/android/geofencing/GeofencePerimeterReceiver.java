package com.elvivik.android.geofencing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.elvivik.android.data.stores.Address;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.omniture.GeofenceEnteredEvent;
import com.elvivik.android.omniture.GeofenceExitedEvent;

/**
 * BroadcastReceiver implementation that handles events from the
 * android.location.LocationManager. These events occur when the user crosses
 * a proximity alert set up around a store's geofence.
 *
 */
public class GeofencePerimeterReceiver extends BroadcastReceiver {
    // Action used to identify a GeofencePerimeterReceiver intent
    private static final String ACTION_CROSS_GEOFENCE =
        "com.elvivik.android.geofencing.GeofencePerimeterReceiver.ACTION_CROSS_GEOFENCE";
    // Extra used to track whether the user is entering or exiting the Geofence area.
    private static final String EXTRA_PROXIMITY_ENTERING = "entering";

    // Expiration time for the proximity alert intent
    private static final int INTENT_EXPIRATION_MS = 4 * 60 * 60 * 1000; // 4 hours

    // Preferences used to track the last time the user entered the geofence
    private static final String KEY_GEOFENCE_ENTRY_TRACK_TIME = "geofence_entry_track_time";
    private static final String KEY_GEOFENCE_TRACKING_PREFS = "geofence_tracking_prefs";

    // Timestamp value indicating that the key_geofence_entry_track_time value has not been set
    private static final long NULL_TIMESTAMP = 0L;

    @Override
    public void onReceive(Context context, Intent intent) {
        // LocationManager will send an Intent to both entering and exiting the geofence range
        if (intent.hasExtra(EXTRA_PROXIMITY_ENTERING)) {
            // Only intents carrying the "entering" extra get here, the key LocationManager uses
            // for proximity alerts; false means an exit.
            if (intent.getBooleanExtra(EXTRA_PROXIMITY_ENTERING, false)) {
                handleEntering(context);
            } else {
                handleExiting(context);
            }
        }
    }

    private static void handleEntering(Context context) {
        // If the user just entered, track the event to Omniture
        // UNLESS the entry was already tracked in the last 4 hours.
        long now = System.currentTimeMillis();
        long lastSetTimestamp = getGeofenceEntryTrackTime(context);
        // With nothing stored the time is 0, so the first entry is always tracked. An entry within
        // 4 hours of the last tracked one is skipped, e.g. tracked at 10:00, entering at 13:00 is
        // skipped and at 14:00 is tracked.
        if (now - lastSetTimestamp >= INTENT_EXPIRATION_MS) {
            new GeofenceEnteredEvent().trackEvent();
            // The time is stored only when an event is tracked, so the 4-hour window counts from
            // the last tracked entry, not the latest crossing.
            setGeofenceEntryTrackTime(context, now);
        }
    }

    private static void handleExiting(Context context) {
        // Track the exit and cancel the proximity alert.
        new GeofenceExitedEvent().trackEvent();

        // Removing the alert stops further crossings until requestGeofenceAlert runs again; the
        // stored time is then reset to 0 so the next entry is always tracked.
        cancelProximityAlerts(context);

        // When the user exits, clear the last tracked time.
        setGeofenceEntryTrackTime(context, NULL_TIMESTAMP);
    }

    private static final SharedPreferences getGeofenceTrackingPrefs(Context context) {
        return context.getSharedPreferences(KEY_GEOFENCE_TRACKING_PREFS, Context.MODE_PRIVATE);
    }

    private static final void setGeofenceEntryTrackTime(Context context, long time) {
        // commit() writes synchronously, so the value is stored before onReceive returns.
        getGeofenceTrackingPrefs(context)
            .edit()
            .putLong(KEY_GEOFENCE_ENTRY_TRACK_TIME, time)
            .commit();
    }

    private static final long getGeofenceEntryTrackTime(Context context) {
        return getGeofenceTrackingPrefs(context).getLong(KEY_GEOFENCE_ENTRY_TRACK_TIME, NULL_TIMESTAMP);
    }

    /**
     * Utility method to create a proximity alert for the passed in TargetLocation.
     *
     * @param location
     *            a location for which to set a proximity alert
     */
    public static void requestGeofenceAlert(TargetLocation location, Context context) {
        // A null store, which is how NearestStoreTask reports no geofence, adds no alert.
        if (location != null && context != null) {
            PendingIntent pendingIntent = createProximityPendingIntent(context);

            Address address = location.getAddress();
            double latitude = address.getLatitude();
            double longitude = address.getLongitude();
            // The alert expires after INTENT_EXPIRATION_MS, the same 4 hours used to space out
            // tracked entries.
            float radius = GeofenceManager.getGeofenceRadius(location);

            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .addProximityAlert(latitude, longitude, radius, INTENT_EXPIRATION_MS, pendingIntent);
        }
    }

    private static void cancelProximityAlerts(Context context) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
            .removeProximityAlert(createProximityPendingIntent(context));
    }

    private static PendingIntent createProximityPendingIntent(Context context) {
        // Request code 0 and a fixed action make this PendingIntent match the one built in
        // cancelProximityAlerts, which lets removeProximityAlert find the alert added here.
        return PendingIntent.getBroadcast(context, 0,
                createGeofenceProximityIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent createGeofenceProximityIntent(Context context) {
        Intent intent = new Intent(context, GeofencePerimeterReceiver.class);
        intent.setAction(ACTION_CROSS_GEOFENCE);
        return intent;
    }

}
