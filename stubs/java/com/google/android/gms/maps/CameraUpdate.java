/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms, which no registry serves here):
 * a change of a map's camera, a new centre, a new zoom level or both. A part it does not give
 * keeps the camera's current value.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng mTarget;
    private final float mZoom;

    CameraUpdate(final LatLng target, final float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition applyTo(final CameraPosition current) {
        return new CameraPosition.Builder()
                .target(mTarget != null ? mTarget : current.target)
                .zoom(Float.isNaN(mZoom) ? current.zoom : mZoom)
                .build();
    }
}
