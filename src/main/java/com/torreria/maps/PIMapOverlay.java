/*
 * Base layer whose draw and tap hooks do nothing by default; a tap counts as handled only when a
 * subclass returns true.
 */
package com.torreria.maps;

import android.graphics.Canvas;

/**
 * A layer drawn over the zone of a {@link PIMapView}. Taps reach the top layer first.
 */
public abstract class PIMapOverlay {

    public void draw(Canvas canvas, PIMapView mapView) {
    }

    /**
     * @return true when the tap was handled
     */
    public boolean onTap(PILocation location, PIMapView mapView) {
        return false;
    }
}
