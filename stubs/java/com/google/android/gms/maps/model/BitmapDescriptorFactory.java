/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms, which no registry
 * serves here): makes marker images from drawable resources.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(final int resourceId) {
        // This needs no initialized maps library, unlike Google Maps, which throws until it has
        // one.
        return new BitmapDescriptor(resourceId);
    }
}
