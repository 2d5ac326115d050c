/*
 * Stand-in for Google Maps' VisibleRegion (com.google.android.gms, which no registry serves
 * here): the area a map shows, with its top-left corner.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLng farLeft;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(final LatLng farLeft, final LatLngBounds latLngBounds) {
        this.farLeft = farLeft;
        this.latLngBounds = latLngBounds;
    }
}
