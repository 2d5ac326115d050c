/*
 * Builds the URL for venues near a position. setQuery stores the location, radius, result limit
 * and cache. onPrepareURL turns them into query parameters each time the URL is built, and encodes
 * the cache the same way as the venue feed.
 */
package com.torreria.net.url;

import android.location.Location;

import com.torreria.net.EndpointType;

import java.util.Map;

/**
 * URL of the venues near a position, nearest first.
 */
public class FeedsVenueLocationURLBuilder extends URLBuilder {

    private Location mLocation;
    private int mRadiusKm;
    private int mMaxResults;
    private Map<String, Long> mCache;

    public FeedsVenueLocationURLBuilder() {
        super(EndpointType.FEEDS_VENUES_BY_LOCATION, null);
    }

    /**
     * The values only take effect at the next getURL or openConnection call.
     */
    public void setQuery(Location location, int radiusKm, int maxResults, Map<String, Long> cache) {
        mLocation = location;
        mRadiusKm = radiusKm;
        mMaxResults = maxResults;
        mCache = cache;
    }

    /**
     * A null location leaves out both lat and lng. A radius or max of zero or less is left out, so
     * the server's own defaults apply.
     */
    @Override
    public void onPrepareURL() {
        if (mLocation != null) {
            parameters.put("lat", String.valueOf(mLocation.getLatitude()));
            parameters.put("lng", String.valueOf(mLocation.getLongitude()));
        }
        if (mRadiusKm > 0) {
            parameters.put("radius", String.valueOf(mRadiusKm));
        }
        if (mMaxResults > 0) {
            parameters.put("max", String.valueOf(mMaxResults));
        }
        FeedsURLBuilder.putCache(parameters, mCache);
    }
}
