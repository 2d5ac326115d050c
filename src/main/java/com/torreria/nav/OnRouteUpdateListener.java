/*
 * Callbacks for snapping the user to the route, needing a new route, and finishing the route.
 */
package com.torreria.nav;

import android.graphics.PointF;

/**
 * Told how the user moves along a route.
 */
public interface OnRouteUpdateListener {

    void onSnapToPoint(PointF point);

    void onRerouteNeeded();

    void onRouteCompleted();
}
