/*
 * Overlay layer that forwards every tap to a shared PinClusterManager, so all layers of one
 * manager share a single tap cluster; the flag picks centred markers for single drawables and
 * centre-bottom markers otherwise.
 */
package com.elvivik.android.mapping;

import android.graphics.drawable.Drawable;

import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapView;
import com.torreria.maps.PointInsideMapOverlay;

/**
 * This component just passes events along to {@link PinClusterManager} so it can handle
 * all the tap logic.
 */
public class PinOverlayLayer extends PointInsideMapOverlay {

    final PinClusterManager clusterManager;

    public PinOverlayLayer(final PinClusterManager overlayLayerManager, final Drawable drawable,
                           final boolean singleDrawable) {
        super(drawable,
                singleDrawable ?
                                PointInsideMapOverlay.MarkerBoundOptions.BOUND_CENTER :
                                PointInsideMapOverlay.MarkerBoundOptions.BOUND_CENTER_BOTTOM);
        clusterManager = overlayLayerManager;
    }

    @Override
    public boolean onTap(final PILocation location, final PIMapView mapView) {
        // The manager always returns true here, so taps on this layer are reported as handled.
        return clusterManager.onTap(location, mapView);
    }
}
