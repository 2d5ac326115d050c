/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms, which no registry serves
 * here): the image a marker is drawn with, here a drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(final int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
