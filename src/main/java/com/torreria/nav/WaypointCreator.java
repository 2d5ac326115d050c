/*
 * Implementers supply a waypoint or throw the checked waypoint exception.
 */
package com.torreria.nav;

/**
 * Anything a route can start, stop or end at.
 */
public interface WaypointCreator {
    RouteWaypoint getWaypoint() throws RouteWaypoint$WaypointException;
}
