/*
 * Immutable holder of a direction's location; the route overlay draws only the locations that have
 * x and y.
 */
package com.torreria.nav;

import com.torreria.maps.PILocation;

/**
 * One turn of a route leg, at a location.
 */
public class RouteDirection {

    private final PILocation mLocation;

    public RouteDirection(PILocation location) {
        mLocation = location;
    }

    public PILocation getLocation() {
        return mLocation;
    }
}
