package com.elvivik.android.geofencing;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.LocationRelationShip;
import com.elvivik.android.data.stores.StoreFeatures;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.location.LastLocationCache;
import com.elvivik.android.location.PlayServicesHelper;
import com.elvivik.android.wis.StoreModeController;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.LogUtils;

/**
 * The GeofenceManager's main job is to listen for when the user is within a certain
 * number of meters from a store (the "geofence") and perform a store lookup to find the
 * nearest store. Much of the work is delegated to Google Play Services.
 * Because this class requires a connection to Google Play services, consumers must specify
 * a FragmentManager to handle error cases.
 * When using the GeofenceManager classes, make sure you follow the following sequence.
 * <ol>
 * <li> Instantiate an instance of GeofenceManager by calling its constructor.
 * <li> Call checkForGeofence(), passing in a FragmentManager for use in error handling.
 * </ol>
 *
 */
public class GeofenceManager implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private static final String LOG_TAG = LogUtils.getLogTag(GeofenceManager.class);

    private static final float METERS_PER_KM = 1000;
    /**
     * International mile, so 0.5 mi converts to 804.672 m.
     */
    private static final float METERS_PER_MILE = 1609.344f;
    private static final int SEARCH_RADIUS_MILES = 5;

    /**
     * Used whenever a store gives no radius or a unit other than "meter".
     */
    public static final float DEFAULT_GEOFENCE_RADIUS_METERS = 250f;

    /** Time after which a LastLocation is too old to use as a current location. */
    private static final int LOCATION_AGE_STALE_MS = 15 * 60 * 1000;

    /** Time to wait for the locator to return its location. */
    private static final int LOCATION_TIMEOUT_MS = 1 * 60 * 1000;

    private LocationClient mLocationClient;

    /**
     * Package-private so NearestStoreTask can clear it when done; non-null and not cancelled means
     * a lookup is running.
     */
    NearestStoreTask mTask;

    /**
     * Start the process of finding the user's nearest geofenced store.
     *
     * @param fm
     *            a FragmentManager from the calling class. This is used to handle
     *            error cases with Google Play Services
     */
    public void checkForGeofence(FragmentManager fm) {
        // The client is created once and kept until cancel(). If Play services are unavailable it
        // stays null and the rest of this method does nothing.
        if (mLocationClient == null) {
            if (PlayServicesHelper.isPlayServicesAvailable(fm)) {
                // Create a new location client
                mLocationClient = new LocationClient(TargetApplication.getInstance(), this, this);
            }
        }

        if (mLocationClient != null) {
            // A connected client requests a location at once; a client still connecting is left
            // alone, since onConnected starts the request.
            if (!mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
                mLocationClient.connect();
            } else if (!mLocationClient.isConnecting()) {
                startRequestingLocationUpdates();
            }
        }
    }

    // Called by Location Services when the request to connect the client
    // finishes successfully. At this point, you can request the current
    // location or start periodic updates
    @Override
    public void onConnected(Bundle dataBundle) {
        startRequestingLocationUpdates();
    }

    @Override
    public void onDisconnected() {
        // A lost connection tears everything down, including a running lookup; the next
        // checkForGeofence builds a new client.
        cancel();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Do Nothing
    }

    /**
     * Cancel the geofence request (and unregister any references to the Google Play Services client).
     */
    public void cancel() {
        // cancel(true) may interrupt the lookup. A cancelled AsyncTask does not run onPostExecute,
        // so the task is cleared here.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
            mTask = null;
        }
        if (mLocationClient != null) {
            if (mLocationClient.isConnected()) {
                mLocationClient.removeLocationUpdates(this);
                mLocationClient.disconnect();
            }
            // Listeners are unregistered even when not connected, so a client still connecting
            // cannot call back into this object.
            mLocationClient.unregisterConnectionCallbacks(this);
            mLocationClient.unregisterConnectionFailedListener(this);
        }
        mLocationClient = null;
    }

    public void destroy() {
        cancel();
        mLocationClient = null;
    }

    /**
     * Request Location Services for a fresh location.
     */
    private void startRequestingLocationUpdates() {
        // If we are already working on a location, don't do anything.
        if (mTask == null || mTask.isCancelled()) {

            // First check if a recent last location would suffice
            Location location = null;
            // A recent cached fix starts a lookup at once; a fresh fix is still requested below,
            // and its arrival starts another lookup through onLocationChanged.
            if (mLocationClient != null && mLocationClient.isConnected()) {
                location = mLocationClient.getLastLocation();
            }
            if (location != null) {
                long age = System.currentTimeMillis() - location.getTime();
                // A fix 15 minutes old or more is not used, e.g. one from 10 minutes ago is used,
                // one from 20 minutes ago is not.
                if (age < LOCATION_AGE_STALE_MS) {
                    checkLocationForGeofence(location);
                }
            }

            if (mLocationClient != null && mLocationClient.isConnected()) {
                // Request a single fresh fix.
                LocationRequest request = new LocationRequest();
                // A single balanced-power update that is given up after one minute if no fix
                // arrives; with one update the request ends itself once delivered.
                request.setNumUpdates(1)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setExpirationDuration(LOCATION_TIMEOUT_MS);
                mLocationClient.requestLocationUpdates(request, this);
            }
        }
    }

    /**
     * Checks a location to see if it is inside a geofence.
     *
     * @param location
     *            the location returned from the LocationClient
     */
    private void checkLocationForGeofence(Location location) {
        // The location is cached before the lookup, so it is kept even if the store search fails.
        LastLocationCache.INSTANCE.setLastLocation(location);
        // Setting mTask marks a lookup as running, which makes startRequestingLocationUpdates do
        // nothing until it finishes or is cancelled.
        mTask = new NearestStoreTask(this);
        VersionUtils.executeOnThreadPoolExecutor(mTask, location);
    }

    /**
     * Notifies this module if a geofenced store was found and broadcasts
     * the geofence status to registered receivers.
     *
     * @param geofencedLocation
     *            if not null, the user is inside a geofence and geofencedLocation
     *            is the store's location. if null, the user must not be inside
     *            any geofence and they are probably near no stores.
     */
    static void notifyGeofenceStatus(TargetLocation geofencedLocation) {
        // We now have a new location (if it's null, the current location has changed and its
        // geofence is no longer valid)
        StoreManager.setGeofencedStore(geofencedLocation);

        // The store is saved before the broadcast, so StoreManager already holds the new value
        // when it goes out.
        broadcastStoreModeStateChanged(geofencedLocation);

        logGeofenceStatus(geofencedLocation);
    }

    private static void broadcastStoreModeStateChanged(TargetLocation geofencedLocation) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(TargetApplication.getInstance());
        Intent intent = new Intent(StoreModeController.ACTION_STORE_MODE_STATE_CHANGED);
        // The extra is null when no store is geofenced.
        intent.putExtra(StoreModeController.EXTRA_TARGET_LOCATION, geofencedLocation);
        localBroadcastManager.sendBroadcast(intent);
    }

    private static void logGeofenceStatus(TargetLocation location) {
    }

    // Called when the user moves (only called when location has changed during an active location request)
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            checkLocationForGeofence(location);
        }
    }

    /**
     * Determine whether the given location is within a geofence range to the
     * given location.
     * @param store
     *            a store which contains a geofence attribute
     * @param userLocation
     *            the location to check
     *
     * @return true, if is inside geofence
     */
    static boolean isInsideGeofence(TargetLocation store, Location userLocation) {
        boolean result = false;

        Float distanceToStore = getDistanceToStore(store);
        // A distance in an unrecognised unit gives null and counts as outside.
        if (distanceToStore != null) {
            // The fix's accuracy widens the radius, e.g. a 250 m radius with 40 m accuracy accepts
            // a store 290 m away.
            float geofenceRadius = getGeofenceRadius(store);
            // If the user is within the Geofence range of the nearest store, consider them
            // inside the geofence. Include the location's accuracy.
            result = distanceToStore <= geofenceRadius + userLocation.getAccuracy();
        }

        return result;
    }

    /**
     * Gets the distance, in meters, to the store.
     *
     * @param store:
     *            the closest store to the user's location
     *
     * @return a Float representing the distance from the user to the store
     */
    private static Float getDistanceToStore(TargetLocation store) {
        Float result = null;

        LocationRelationShip locationRelation = store.getLocationRelation();
        // A non-numeric distance makes parseFloat throw NumberFormatException.
        float distance = Float.parseFloat(locationRelation.getDistanceToRelatedLocation());

        // Only "mi" and "km" are recognised, case-sensitively, e.g. 0.2 mi gives about 321.87 m.
        if ("mi".equals(locationRelation.getDistanceUnitMeasure())) {
            // Convert miles to meters
            result = distance * METERS_PER_MILE;
        } else if ("km".equals(locationRelation.getDistanceUnitMeasure())) {
            // Convert kilometers to meters
            result = distance * METERS_PER_KM;
        }

        return result;
    }

    /**
     * Get the geofence radius of the passed-in store, in meters.
     *
     * @param store
     *            the closest store to the user's location
     */
    public static float getGeofenceRadius(TargetLocation store) {
        float radius = DEFAULT_GEOFENCE_RADIUS_METERS;
        StoreFeatures storeFeatures = store.getStoreFeatures();
        if (storeFeatures != null) {
            Float storeRadius = storeFeatures.getGeofencingRadius();
            if (storeRadius != null) {
                radius = storeRadius;
            }
            // A radius in any unit but "meter", a missing unit included, is discarded, e.g. 300
            // "feet" gives 250.
            if (!"meter".equals(storeFeatures.getGeofencingRadiusUnits())) {
                radius = DEFAULT_GEOFENCE_RADIUS_METERS;
            }
        }
        return radius;
    }

    /**
     * Returns a forced location for debugging purposes.
     *
     * @return always null
     */
    public static Location getForcedLocation() {
        return null;
    }

}
