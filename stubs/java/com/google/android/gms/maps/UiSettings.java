/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms, which no registry serves here):
 * which controls and gestures a map offers. The stand-in map honours the gestures setting (a drag
 * pans it); the other controls are only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    boolean mGesturesEnabled = true;
    private boolean mZoomControlsEnabled = true;
    private boolean mCompassEnabled = true;
    private boolean mMyLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(final boolean enabled) {
        mGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(final boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(final boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(final boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
