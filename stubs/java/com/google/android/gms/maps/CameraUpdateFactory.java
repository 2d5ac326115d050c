/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms, which no registry serves
 * here): makes the camera changes a map can move or animate to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * These work with no set-up here, while Google Maps throws until its maps library is
     * initialized.
     */
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(position.target, position.zoom);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
