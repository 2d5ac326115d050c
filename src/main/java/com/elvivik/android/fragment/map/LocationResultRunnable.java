/*
 * Applies the result of a current-location lookup to a StoreNearbyFragment when run. A found
 * location is cached, the progress display hidden, the store list refreshed with radius 30 if the
 * list is showing, and the map animated there. A null location shows an error instead.
 */
package com.elvivik.android.fragment.map;

import android.location.Location;

import com.elvivik.android.location.LastLocationCache;

/**
 * Handles the postRun handling of the StoreNearbyFragment's GetCurrentLocationTask
 */
class LocationResultRunnable implements Runnable {

    final StoreNearbyFragment fragment;
    Location mLocation;

    public LocationResultRunnable(StoreNearbyFragment storeNearbyFragment, Location location) {
        fragment = storeNearbyFragment;
        mLocation = location;
    }

    @Override
    public void run() {
        if (mLocation != null) {
            LastLocationCache.INSTANCE.setLastLocation(mLocation);
            fragment.showProgressContainer(false);
            // Replace the existing list with a list for the current view
            if (!fragment.mIsMapShowing) {
                fragment.replaceStoreList(mLocation, 30);
            }
            fragment.mMapDisplay.animateTo(mLocation, true);
        } else {
            fragment.showUnableToObtainLocation();
        }
        // Runs after both branches, so the fragment's location task is cancelled whether or not a
        // location was found.
        fragment.cancelGetCurrentLocationTask();
    }
}
