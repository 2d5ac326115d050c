/*
 * Enumerates the server endpoints; each constant holds its path relative to the base.
 */
package com.torreria.net;

/**
 * The services of the venue server, each with its path below the configured base URL.
 */
public enum EndpointType {
    INITIALIZE("analytics/init"),
    GENERAL("analytics/general"),
    MAP_ZONE_VIEW_ANALYTICS("analytics/mapview"),
    VENUE_PROXIMITY_ANALYTICS("analytics/proximity"),
    AUTOCOMPLETE("products/autocomplete"),
    FEEDS_VENUES("feeds/venues"),
    FEEDS_VENUES_BY_LOCATION("feeds/venues/nearby");

    /**
     * The path has no leading slash and is meant to be appended to a base URL.
     */
    public final String path;

    EndpointType(String path) {
        this.path = path;
    }
}
