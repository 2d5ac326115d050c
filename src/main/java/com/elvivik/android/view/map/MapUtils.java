/*
 * Converts between the location types the map code uses. It builds LatLng values from a
 * TargetLocation's address, an Android Location, or a two-element double array, returning null
 * when the input is missing. It also measures the distance from a center Location to a map corner
 * in whole miles.
 */
package com.elvivik.android.view.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.elvivik.android.data.stores.TargetLocation;

/**
 * Static Helper for Google Map-related tasks
 */
public final class MapUtils {

    public static final LatLng MINNEAPOLIS_TARGET_LOCATION = new LatLng(45.0659, -93.2512);
    private static final double METER_TO_MILE_MULTIPLIER = 0.000621371;

    /**
     * Not instantiable.
     */
    private MapUtils() {
    }

    /**
     * Calculates the range in miles from the given location.
     *
     * @return the range in miles.
     */
    public static int getRangeInMilesFrom(final LatLng farLeft, final Location center) {
        final Location farLeftLocation = new Location("");
        farLeftLocation.setLatitude(farLeft.latitude);
        farLeftLocation.setLongitude(farLeft.longitude);
        // distanceTo gives meters, and the cast truncates the mile value toward zero, so 16093 m
        // gives about 9.9997 and returns 9.
        return (int)(center.distanceTo(farLeftLocation) * METER_TO_MILE_MULTIPLIER);
    }

    public static LatLng newLatLngFromTargetLocation(final TargetLocation location) {
        final LatLng result;
        // A location that has no address yields null rather than a coordinate.
        if (location != null && location.getAddress() != null) {
            result = new LatLng(location.getAddress().getLatitude(), location.getAddress().getLongitude());
        } else {
            result = null;
        }
        return result;
    }

    public static LatLng newLatLngFromLocation(final Location location) {
        final LatLng result;
        if (location == null) {
            result = null;
        } else {
            result = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return result;
    }

    public static LatLng newLatLngFromDoubles(final double[] coordinates) {
        final LatLng result;
        // A null array, or one whose length is not exactly two, yields null; element 0 is read as
        // latitude and element 1 as longitude.
        if (coordinates == null || coordinates.length != 2) {
            result = null;
        } else {
            result = new LatLng(coordinates[0], coordinates[1]);
        }
        return result;
    }
}
