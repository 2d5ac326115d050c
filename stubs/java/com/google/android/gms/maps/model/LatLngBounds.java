/*
 * Stand-in for Google Maps' LatLngBounds (com.google.android.gms, which no registry serves here):
 * the south-west and north-east corners of an area.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(final LatLng southwest, final LatLng northeast) {
        // This is unchecked here; Google Maps throws when the southwest corner lies north of the
        // northeast one.
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
