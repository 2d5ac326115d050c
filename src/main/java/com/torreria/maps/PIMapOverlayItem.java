package com.torreria.maps;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PIMapOverlayItem {
    private final PIMapOverlayItemOptions mOptions;
    private Drawable mMarker;
    private Rect mHitBounds;

    public PIMapOverlayItem(final PIMapOverlayItemOptions options) {
        mOptions = options;
    }

    /**
     * Changes the drawable used as a marker for the item
     * @param marker drawable to be used as the marker
     * @param boundOptions PointInsideMapOverlay.MarkerBoundOptions option
     */
    public void setMarker(Drawable marker, PointInsideMapOverlay.MarkerBoundOptions boundOptions) {
        mMarker = marker;
        // A null marker is stored as is; any bound option other than the two below leaves the
        // drawable's bounds unchanged.
        if (mMarker != null) {
            mMarker.setDither(true);
            if (boundOptions == PointInsideMapOverlay.MarkerBoundOptions.BOUND_CENTER) {
                PIMapItemizedOverlay.boundCenter(mMarker);
            } else if (boundOptions == PointInsideMapOverlay.MarkerBoundOptions.BOUND_CENTER_BOTTOM) {
                PIMapItemizedOverlay.boundCenterBottom(mMarker);
            }
        }
    }

    /**
     * @return PIMapOverlayItem options
     */
    public PIMapOverlayItemOptions getOptions() {
        return mOptions;
    }

    /**
     * @return the overlay items marker
     */
    public Drawable getMarker() {
        return mMarker;
    }


    void setHitBounds(int left, int top, int right, int bottom) {
        // The Rect is allocated once and then reused, so callers holding it see later updates.
        if(mHitBounds == null) {
            mHitBounds = new Rect();
        }
        mHitBounds.set(left, top, right, bottom);
    }

    /**
     * Null until setHitBounds is first called; returns the live instance, not a copy.
     */
    Rect getHitBounds() {
        return mHitBounds;
    }
}
