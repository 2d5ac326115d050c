/*
 * Overlay that holds a list of items and, on each draw, places a marker for each item at the view
 * point of its location. It also records the marker's rectangle on screen as the item's hit
 * bounds, which is what lets later taps be matched to items.
 */
package com.torreria.maps;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws markers at the locations of its items. Items on another zone than the shown one are not
 * drawn; an item without a marker of its own gets the overlay's default marker.
 */
public class PointInsideMapOverlay extends PIMapItemizedOverlay {

    public enum MarkerBoundOptions {
        BOUND_CENTER,
        BOUND_CENTER_BOTTOM
    }

    private final Drawable mDefaultMarker;
    private final List<PIMapOverlayItem> mItems = new ArrayList<PIMapOverlayItem>();
    /**
     * This point is reused on every draw, so draw must not run on more than one thread at once.
     */
    private final PointF mTempPoint = new PointF();

    public PointInsideMapOverlay(Drawable defaultMarker, MarkerBoundOptions boundOptions) {
        mDefaultMarker = defaultMarker;
        // Only the default marker gets its bounds set here, and only once; item markers are drawn
        // with whatever bounds they already have.
        if (mDefaultMarker != null) {
            if (boundOptions == MarkerBoundOptions.BOUND_CENTER) {
                boundCenter(mDefaultMarker);
            } else {
                boundCenterBottom(mDefaultMarker);
            }
        }
    }

    public void addOverlay(PIMapOverlayItem item) {
        mItems.add(item);
    }

    public void removeOverlay(PIMapOverlayItem item) {
        mItems.remove(item);
    }

    public void clear() {
        mItems.clear();
    }

    public List<PIMapOverlayItem> getItems() {
        return mItems;
    }

    @Override
    public void draw(Canvas canvas, PIMapView mapView) {
        final PIMapVenueZone zone = mapView.getCurrentZone();
        final String zoneUUID = zone != null ? zone.getZoneUUID() : null;
        for (PIMapOverlayItem item : mItems) {
            final PILocation location = item.getOptions().getLocation();
            if (location == null || location.x == null || location.y == null) {
                continue;
            }
            // An item is skipped only when both it and the view name a zone and the two differ; an
            // item without a zone is drawn on every zone.
            if (location.zone != null && zoneUUID != null && !location.zone.equals(zoneUUID)) {
                continue;
            }
            final Drawable marker = item.getMarker() != null ? item.getMarker() : mDefaultMarker;
            if (marker == null) {
                continue;
            }
            mapView.getAbstractProjection().getViewPoint(location.x, location.y, mTempPoint);
            final Rect bounds = marker.getBounds();
            // Hit bounds are the marker's bounds moved to the anchor in view pixels. For example,
            // bounds (-10, -40, 10, 0) at anchor (100, 200) give (90, 160, 110, 200). They are
            // refreshed only when the item is drawn.
            item.setHitBounds((int) mTempPoint.x + bounds.left, (int) mTempPoint.y + bounds.top,
                    (int) mTempPoint.x + bounds.right, (int) mTempPoint.y + bounds.bottom);
            canvas.save();
            // Translating the canvas is what lets bounds relative to the anchor, as set by
            // boundCenter or boundCenterBottom, land on the view point; the save and restore pair
            // keeps later items unaffected.
            canvas.translate(mTempPoint.x, mTempPoint.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
