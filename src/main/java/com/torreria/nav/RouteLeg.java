/*
 * Immutable holder of a leg's ordered directions, which are read in list order when the route is
 * drawn.
 */
package com.torreria.nav;

import java.util.List;

/**
 * The part of a route between two waypoints.
 */
public class RouteLeg {

    private final List<RouteDirection> mDirections;

    public RouteLeg(List<RouteDirection> directions) {
        mDirections = directions;
    }

    public List<RouteDirection> getDirections() {
        return mDirections;
    }
}
