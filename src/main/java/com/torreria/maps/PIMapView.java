/*
 * Custom view holding the venue, the shown zone, the zoom and the centre point; all map movement
 * goes through the inner MapController. The inner projection converts between view pixels and
 * zone-map pixels using that shared state. onDraw paints the zone rectangle and then each overlay
 * in list order. A touch that moves no more than the touch slop becomes a tap, which is converted
 * to a map location and offered to the overlays from the last one to the first. Zone-change
 * listeners are notified on a later main-thread pass, while zoom listeners are notified at once.
 */
package com.torreria.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torreria.android.api.PIMapVenue;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one zone of a venue with the overlays laid on it. A plain renderer: the zone is drawn as
 * its outline scaled into the view, the overlays draw their pins over it, and a tap is handed to
 * the overlays as a map location.
 */
public class PIMapView extends View {

    public interface OnZoneChangeListener {
        void onZoneChange(PIMapView mapView);
    }

    public interface OnZoomChangedListener {
        void onZoomChanged(float zoom);
    }

    /**
     * List order is draw order: the last overlay is drawn on top and is offered a tap first.
     */
    private final List<PIMapOverlay> mOverlays = new ArrayList<PIMapOverlay>();
    private final MapController mController = new MapController();
    private final MapProjection mProjection = new MapProjection();
    private final Paint mZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper, so the zone-change callback always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PIMapVenue mVenue;
    private PIMapVenueZone mCurrentZone;
    private float mZoom = 1f;
    /**
     * The centre is kept in zone-map pixels, not view pixels; the projection puts this point at
     * the middle of the view.
     */
    private float mCenterX;
    private float mCenterY;
    private OnZoneChangeListener mOnZoneChangeListener;
    private OnZoomChangedListener mOnZoomChangedListener;
    private float mDownX;
    private float mDownY;

    public PIMapView(Context context) {
        this(context, null);
    }

    public PIMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZonePaint.setColor(Color.rgb(0xF2, 0xF2, 0xF2));
        mOutlinePaint.setColor(Color.DKGRAY);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2f);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(14f * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the venue on its first zone.
     */
    public void setVenue(PIMapVenue venue) {
        final List<PIMapVenueZone> zones = venue != null ? venue.getZones() : null;
        // With no venue, or a venue without zones, index 0 is requested; if the venue has no zone
        // there, loadZone returns and no zone is shown.
        setVenue(venue, zones == null || zones.isEmpty() ? 0 : zones.get(0).getZoneIndex());
    }

    public void setVenue(PIMapVenue venue, int zoneIndex) {
        mVenue = venue;
        // Clearing the zone first means that, when loadZone finds no zone, the view shows none and
        // getCurrentZoneIndex returns -1, rather than keeping a zone from the previous venue.
        mCurrentZone = null;
        mController.loadZone(zoneIndex);
    }

    public PIMapVenue getVenue() {
        return mVenue;
    }

    public PIMapVenueZone getCurrentZone() {
        return mCurrentZone;
    }

    /**
     * @return the shown zone's index, or -1 when no zone is shown
     */
    public int getCurrentZoneIndex() {
        return mCurrentZone != null ? mCurrentZone.getZoneIndex() : -1;
    }

    public List<PIMapOverlay> getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mController;
    }

    public Projection getAbstractProjection() {
        return mProjection;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setOnZoneChangeListener(OnZoneChangeListener listener) {
        mOnZoneChangeListener = listener;
    }

    public void setOnZoomChangedListener(OnZoomChangedListener listener) {
        mOnZoomChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentZone != null) {
            final PointF topLeft = mProjection.getViewPoint(0, 0, new PointF());
            final PointF bottomRight = mProjection.getViewPoint(mCurrentZone.getWidth(), mCurrentZone.getHeight(),
                    new PointF());
            canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, mZonePaint);
            canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, mOutlinePaint);
            if (mCurrentZone.getName() != null) {
                canvas.drawText(mCurrentZone.getName(), topLeft.x + 8, topLeft.y + mTextPaint.getTextSize() + 4,
                        mTextPaint);
            }
        }
        // The overlays are iterated over a copy, so an overlay may add or remove overlays during
        // draw without breaking the loop.
        for (PIMapOverlay overlay : new ArrayList<PIMapOverlay>(mOverlays)) {
            if (overlay != null) {
                overlay.draw(canvas, this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Both axes must stay within the slop; a longer movement counts as a drag and
                // produces no tap.
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    performClick();
                    dispatchTap(mProjection.fromPixels((int) event.getX(), (int) event.getY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Hands a tap to the overlays, top first, until one handles it.
     */
    boolean dispatchTap(PILocation location) {
        if (location == null) {
            return false;
        }
        // The loop runs backwards so that the overlay drawn last, which appears on top, gets the
        // tap first, and the first overlay that returns true stops the search.
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            final PIMapOverlay overlay = mOverlays.get(i);
            if (overlay != null && overlay.onTap(location, this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the map: which zone is shown, where it is centred, how far it is zoomed.
     */
    public class MapController {

        /**
         * An unknown index, or no venue, leaves the zone and centre unchanged. A found zone is
         * centred, for example at (1000, 500) for a 2000 by 1000 zone.
         */
        public void loadZone(int zoneIndex) {
            final PIMapVenueZone zone = mVenue != null ? mVenue.getZone(zoneIndex) : null;
            if (zone == null) {
                return;
            }
            mCurrentZone = zone;
            mCenterX = zone.getWidth() / 2f;
            mCenterY = zone.getHeight() / 2f;
            invalidate();
            // a renderer loads its zone asynchronously: the change is reported on a later pass
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnZoneChangeListener != null) {
                        mOnZoneChangeListener.onZoneChange(PIMapView.this);
                    }
                }
            });
        }

        /**
         * Centres the map on the location, first showing its zone when another one is shown.
         */
        public void animateTo(PILocation location) {
            if (location == null || location.x == null || location.y == null) {
                return;
            }
            // The zone is switched only when the location names a zone other than the shown one.
            // loadZone recentres on the zone's middle, but the lines below then overwrite that
            // with the location.
            if (location.zone != null && mVenue != null
                    && (mCurrentZone == null || !location.zone.equals(mCurrentZone.getZoneUUID()))) {
                final PIMapVenueZone zone = mVenue.getZone(location.zone);
                if (zone != null) {
                    loadZone(zone.getZoneIndex());
                }
            }
            mCenterX = location.x;
            mCenterY = location.y;
            invalidate();
        }

        public void setZoom(float zoom) {
            // The zoom is clamped to the range 0.5 to 8; for example, 10 becomes 8. The listener
            // is called synchronously, even when the clamped value is unchanged.
            mZoom = Math.max(0.5f, Math.min(zoom, 8f));
            invalidate();
            if (mOnZoomChangedListener != null) {
                mOnZoomChangedListener.onZoomChanged(mZoom);
            }
        }
    }

    private class MapProjection implements Projection {

        /**
         * This is a fit-to-view factor times the zoom. For example, a 1080 by 1920 view and a 2000
         * by 1000 zone give min(0.54, 1.92) = 0.54. Without a zone, or with any zero size, the
         * factor is the zoom alone.
         */
        private float scale() {
            if (mCurrentZone == null || mCurrentZone.getWidth() <= 0 || mCurrentZone.getHeight() <= 0
                    || getWidth() <= 0 || getHeight() <= 0) {
                return mZoom;
            }
            return Math.min(getWidth() / (float) mCurrentZone.getWidth(),
                    getHeight() / (float) mCurrentZone.getHeight()) * mZoom;
        }

        @Override
        public PointF getMapPoint(float x, float y, PointF out) {
            final float s = scale();
            // This is the exact inverse of getViewPoint, so converting a point to view pixels and
            // back returns the same point.
            out.set((x - getWidth() / 2f) / s + mCenterX, (y - getHeight() / 2f) / s + mCenterY);
            return out;
        }

        @Override
        public PointF getViewPoint(float x, float y, PointF out) {
            final float s = scale();
            out.set((x - mCenterX) * s + getWidth() / 2f, (y - mCenterY) * s + getHeight() / 2f);
            return out;
        }

        @Override
        public PILocation fromPixels(int x, int y) {
            final PointF point = getMapPoint(x, y, new PointF());
            // Map coordinates are rounded to whole pixels, and the location is tagged with the
            // shown zone, or with no zone when none is shown.
            return new PILocation(Math.round(point.x), Math.round(point.y),
                    mCurrentZone != null ? mCurrentZone.getZoneUUID() : null, null);
        }

        @Override
        public PILocation fromCoordinates(double latitude, double longitude) {
            return mCurrentZone != null ? mCurrentZone.locationOf(latitude, longitude) : null;
        }

        @Override
        public float translatedMetersForPixelCount(float pixelCount) {
            final double feetPerPixel = mCurrentZone != null ? mCurrentZone.getFeetPerPixelX() : 1;
            // View pixels are divided by the scale to give map pixels, then multiplied by feet per
            // pixel and divided by feet per metre. For example, 100 pixels at scale 0.5 and 0.5
            // feet per pixel give 100 feet, or about 30.48 m. Only the X scale of the zone is
            // used.
            return (float) (pixelCount / scale() * feetPerPixel / 3.28084);
        }

        @Override
        public float translatedPixelCountForMeters(float meters) {
            final double feetPerPixel = mCurrentZone != null ? mCurrentZone.getFeetPerPixelX() : 1;
            // This is the inverse of translatedMetersForPixelCount; without a zone, one foot per
            // map pixel is assumed.
            return (float) (meters * 3.28084 / feetPerPixel * scale());
        }
    }
}
