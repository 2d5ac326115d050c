/*
 * Wraps the map view and watches each touch before passing it on unchanged. A finger-down pauses
 * the owning fragment's region updates. A finger-up resumes them and asks the fragment to check,
 * after its delay, whether the visible region moved. The fragment reference given to the
 * constructor is the only state this layout keeps.
 */
package com.elvivik.android.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout variation used for intercepting touch events originating on the map view.
 */
class TouchInterceptFrameLayout extends FrameLayout {

    final RegionMapFragment regionMapFragment;

    public TouchInterceptFrameLayout(RegionMapFragment regionMapFragment, final Context context,
                                     final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.regionMapFragment = regionMapFragment;
    }

    public TouchInterceptFrameLayout(RegionMapFragment regionMapFragment, final Context context,
                                     final AttributeSet attrs) {
        super(context, attrs);
        this.regionMapFragment = regionMapFragment;
    }

    public TouchInterceptFrameLayout(RegionMapFragment regionMapFragment, final Context context) {
        super(context);
        this.regionMapFragment = regionMapFragment;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Only down and up actions change state; moves and all other actions pass straight
        // through.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Disable region updates, map is dirty
                regionMapFragment.mPauseRegionUpdates = true;
                break;
            case MotionEvent.ACTION_UP:
                // Enable region updates and check if
                // the map has moved.
                regionMapFragment.mPauseRegionUpdates = false;
                regionMapFragment.onRegionChanged();
                break;
        }

        // Returning the superclass result keeps the map's own gestures working, since this wrapper
        // never consumes an event.
        return super.dispatchTouchEvent(ev);
    }
}
