/*
 * Holds the nearest venue, its store id and its distance in final fields that are set once by the
 * constructor.
 */
package com.torreria.location.geofence.analytics;

/**
 * The venue found nearest to the device, and how far it was.
 */
public class VenueProximityAnalyticsData {

    public final String venue;
    public final String storeId;
    public final int distance;

    public VenueProximityAnalyticsData(String venue, String storeId, int distance) {
        this.venue = venue;
        this.storeId = storeId;
        this.distance = distance;
    }
}
