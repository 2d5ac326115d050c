/*
 * Part of the Google Maps stand-in (com.google.android.gms, which no registry serves here): the
 * plain view a GoogleMap shows. It draws a flat background, each marker as an image at its
 * projected place and the open info window above its marker, and passes taps and drags to the map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;

import java.util.LinkedHashMap;
import java.util.Map;

final class MapSurfaceView extends FrameLayout {

    private final GoogleMap mMap;
    private final Map<Marker, ImageView> mMarkerViews = new LinkedHashMap<Marker, ImageView>();
    private final int mTouchSlop;

    private View mInfoWindow;
    private Marker mInfoWindowMarker;

    private float mDownX = -1;
    private float mDownY = -1;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    MapSurfaceView(final Context context, final GoogleMap map) {
        super(context);
        mMap = map;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        setClickable(true);
    }

    void addMarker(final Marker marker) {
        final ImageView view = new ImageView(getContext());
        if (marker.getIcon() != null) {
            view.setImageResource(marker.getIcon().getResourceId());
        } else {
            // With no icon a plain red dot is drawn, not the pin that Google Maps uses as its
            // default marker.
            final int size = (int) (24 * getResources().getDisplayMetrics().density);
            final ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.RED);
            dot.setIntrinsicWidth(size);
            dot.setIntrinsicHeight(size);
            view.setImageDrawable(dot);
        }
        view.setContentDescription(marker.getTitle());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMap.onMarkerTapped(marker);
            }
        });
        mMarkerViews.put(marker, view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeMarkers();
    }

    void removeMarkers() {
        for (final ImageView view : mMarkerViews.values()) {
            removeView(view);
        }
        mMarkerViews.clear();
    }

    void showInfoWindow(final View window, final Marker marker) {
        hideInfoWindow();
        mInfoWindow = window;
        mInfoWindowMarker = marker;
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMap.onInfoWindowTapped();
            }
        });
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeMarkers();
    }

    void hideInfoWindow() {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = null;
        mInfoWindowMarker = null;
    }

    /**
     * Puts each marker's image with its bottom centre on the marker's point, and the info window
     * above its marker.
     */
    void placeMarkers() {
        for (final Map.Entry<Marker, ImageView> entry : mMarkerViews.entrySet()) {
            final PointF point = mMap.toScreen(entry.getKey().getPosition());
            final View view = entry.getValue();
            view.setTranslationX(point.x - view.getMeasuredWidth() / 2f);
            view.setTranslationY(point.y - view.getMeasuredHeight());
        }
        if (mInfoWindow != null) {
            final PointF point = mMap.toScreen(mInfoWindowMarker.getPosition());
            final ImageView markerView = mMarkerViews.get(mInfoWindowMarker);
            final int markerHeight = markerView != null ? markerView.getMeasuredHeight() : 0;
            mInfoWindow.setTranslationX(point.x - mInfoWindow.getMeasuredWidth() / 2f);
            mInfoWindow.setTranslationY(point.y - markerHeight - mInfoWindow.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeMarkers();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mLastY = mDownY;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mMap.panBy(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    performClick();
                }
                mDownX = -1;
                mDownY = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * A tap on the map, at the touched point, or at the centre when clicked without a touch.
     */
    @Override
    public boolean performClick() {
        final boolean handled = super.performClick();
        if (mDownX >= 0) {
            mMap.onMapTapped(mDownX, mDownY);
        } else {
            mMap.onMapTapped(getWidth() / 2f, getHeight() / 2f);
        }
        return handled;
    }
}
