/*
 * A waypoint can only be made through the factory, which requires a non-empty place uuid.
 */
package com.torreria.nav;

import com.google.gson.annotations.SerializedName;

/**
 * A start, end or stop of a route: a place of the venue, named by its uuid.
 */
public class RouteWaypoint {

    /**
     * When the waypoint is serialized with Gson, this field is written under the JSON key
     * placeUuid.
     */
    @SerializedName("placeUuid")
    private final String mPlaceUuid;

    private RouteWaypoint(String placeUuid) {
        mPlaceUuid = placeUuid;
    }

    public static RouteWaypoint buildWithPlaceUuid(String placeUuid) throws RouteWaypoint$WaypointException {
        // Both null and the empty string are refused with the checked exception, so every instance
        // holds a non-empty uuid.
        if (placeUuid == null || placeUuid.length() == 0) {
            throw new RouteWaypoint$WaypointException("A waypoint needs a place uuid");
        }
        return new RouteWaypoint(placeUuid);
    }

    public String getPlaceUuid() {
        return mPlaceUuid;
    }
}
