/*
 * Checked exception carrying a message, raised when building or getting a waypoint fails.
 */
package com.torreria.nav;

/**
 * Thrown when a waypoint cannot be made from what was given.
 */
public class RouteWaypoint$WaypointException extends Exception {

    public RouteWaypoint$WaypointException(String message) {
        super(message);
    }
}
