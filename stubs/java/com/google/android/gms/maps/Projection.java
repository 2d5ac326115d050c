/*
 * Stand-in for Google Maps' Projection (com.google.android.gms, which no registry serves here):
 * the area the map shows on screen.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final GoogleMap mMap;

    Projection(final GoogleMap map) {
        mMap = map;
    }

    public VisibleRegion getVisibleRegion() {
        final int width = mMap.getWidth();
        final int height = mMap.getHeight();
        final LatLng farLeft = mMap.fromScreen(0, 0);
        final LatLng nearRight = mMap.fromScreen(width, height);
        final LatLngBounds bounds = new LatLngBounds(new LatLng(nearRight.latitude, farLeft.longitude),
                new LatLng(farLeft.latitude, nearRight.longitude));
        // Only the far-left corner and the bounds are filled in; Google Maps also gives the
        // near-left, near-right and far-right corners.
        return new VisibleRegion(farLeft, bounds);
    }
}
