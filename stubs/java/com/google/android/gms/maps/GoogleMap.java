/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms, which no registry serves here). It
 * renders no map tiles: it keeps the camera, the markers and the listeners the app sets, shows
 * each marker as an image on a plain view (MapSurfaceView) at its projected place, and calls the
 * listeners when a marker, its info window or the map itself is tapped. A drag pans the camera.
 * Positions are projected with the Web Mercator projection on 256-pixel tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double TILE_SIZE = 256;

    private final Context mContext;
    private final MapSurfaceView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();

    private CameraPosition mCamera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private boolean mMyLocationEnabled;

    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    private Marker mInfoWindowMarker;
    private Animation mAnimation;

    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void showInfoWindow(final Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }
    };

    GoogleMap(final Context context) {
        mContext = context;
        mView = new MapSurfaceView(context, this);
    }

    View getView() {
        return mView;
    }

    public Marker addMarker(final MarkerOptions options) {
        final Marker marker = new Marker(options, mMarkerHost);
        mMarkers.add(marker);
        mView.addMarker(marker);
        return marker;
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        hideInfoWindow();
        mMarkers.clear();
        mView.removeMarkers();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(final CameraUpdate update) {
        stopAnimation();
        setCamera(update.applyTo(mCamera));
    }

    public void animateCamera(final CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * The camera reaches the update's position on the next pass of the main thread, and the
     * callback then finishes. Stopping the animation before that leaves the camera where it was.
     */
    public void animateCamera(final CameraUpdate update, final CancelableCallback callback) {
        stopAnimation();
        mAnimation = new Animation(update, callback);
        mHandler.post(mAnimation);
    }

    public void stopAnimation() {
        final Animation animation = mAnimation;
        if (animation != null) {
            mAnimation = null;
            mHandler.removeCallbacks(animation);
            if (animation.mCallback != null) {
                animation.mCallback.onCancel();
            }
        }
    }

    public Projection getProjection() {
        // This projection reads the map live, so it follows later camera moves, unlike Google
        // Maps, whose projection is a snapshot taken when it is asked for.
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The camera's target sits in the middle of the area inside the padding.
     */
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        mView.placeMarkers();
    }

    public void setMyLocationEnabled(final boolean enabled) {
        // The flag is only kept: no location dot or my-location button is drawn here, unlike
        // Google Maps.
        mMyLocationEnabled = enabled;
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    private void setCamera(final CameraPosition position) {
        final float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        mCamera = new CameraPosition.Builder().target(position.target).zoom(zoom).build();
        mView.placeMarkers();
    }

    // ---- taps and drags from the view

    /**
     * Unless the marker listener consumes the tap, the marker's info window opens and the camera
     * centres on it.
     */
    void onMarkerTapped(final Marker marker) {
        if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
            showInfoWindow(marker);
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    void onInfoWindowTapped() {
        if (mInfoWindowClickListener != null && mInfoWindowMarker != null) {
            mInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
        }
    }

    void onMapTapped(final float x, final float y) {
        hideInfoWindow();
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void panBy(final float dx, final float dy) {
        // Only a one-finger drag does anything here; pinch zoom, rotation and tilt gestures are
        // ignored, unlike Google Maps.
        if (mUiSettings.mGesturesEnabled) {
            stopAnimation();
            final PointF centre = centre();
            final LatLng target = fromScreen(centre.x - dx, centre.y - dy);
            setCamera(new CameraPosition.Builder().target(target).zoom(mCamera.zoom).build());
        }
    }

    // ---- info window

    private void showInfoWindow(final Marker marker) {
        View window = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = frame(mInfoWindowAdapter.getInfoContents(marker));
            }
        }
        if (window == null && marker.getTitle() != null) {
            window = frame(defaultContents(marker));
        }
        if (window != null) {
            mInfoWindowMarker = marker;
            // The window is added as a live view, unlike Google Maps, which draws it as a still
            // image, so views inside it here can take touches of their own.
            mView.showInfoWindow(window, marker);
        }
    }

    private void hideInfoWindow() {
        mInfoWindowMarker = null;
        mView.hideInfoWindow();
    }

    private View frame(final View contents) {
        if (contents == null) {
            return null;
        }
        final FrameLayout frame = new FrameLayout(mContext);
        final int padding = (int) (8 * density());
        frame.setPadding(padding, padding, padding, padding);
        // A plain white box with 8 dp padding stands in for the speech-bubble frame that Google
        // Maps draws around info contents.
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    private View defaultContents(final Marker marker) {
        final LinearLayout contents = new LinearLayout(mContext);
        contents.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(mContext);
        title.setTextColor(Color.BLACK);
        title.setText(marker.getTitle());
        contents.addView(title);
        if (marker.getSnippet() != null) {
            final TextView snippet = new TextView(mContext);
            snippet.setTextColor(Color.DKGRAY);
            snippet.setText(marker.getSnippet());
            contents.addView(snippet);
        }
        return contents;
    }

    // ---- projection

    int getWidth() {
        return mView.getWidth() > 0 ? mView.getWidth() : displayMetrics().widthPixels;
    }

    int getHeight() {
        return mView.getHeight() > 0 ? mView.getHeight() : displayMetrics().heightPixels;
    }

    PointF toScreen(final LatLng point) {
        final double worldSize = worldSize();
        final PointF centre = centre();
        final double x = centre.x + (longitudeToX(point.longitude, worldSize) - longitudeToX(mCamera.target.longitude, worldSize));
        final double y = centre.y + (latitudeToY(point.latitude, worldSize) - latitudeToY(mCamera.target.latitude, worldSize));
        return new PointF((float) x, (float) y);
    }

    LatLng fromScreen(final float x, final float y) {
        final double worldSize = worldSize();
        final PointF centre = centre();
        final double worldX = longitudeToX(mCamera.target.longitude, worldSize) + (x - centre.x);
        final double worldY = Math.max(0, Math.min(worldSize,
                latitudeToY(mCamera.target.latitude, worldSize) + (y - centre.y)));
        double longitude = worldX / worldSize * 360.0 - 180.0;
        longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        final double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, longitude);
    }

    private PointF centre() {
        final float x = mPaddingLeft + (getWidth() - mPaddingLeft - mPaddingRight) / 2f;
        final float y = mPaddingTop + (getHeight() - mPaddingTop - mPaddingBottom) / 2f;
        return new PointF(x, y);
    }

    private double worldSize() {
        return TILE_SIZE * density() * Math.pow(2, mCamera.zoom);
    }

    private static double longitudeToX(final double longitude, final double worldSize) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private static double latitudeToY(final double latitude, final double worldSize) {
        // Latitudes are cut at ±85 degrees, a little short of the ±85.0511 where Google Maps' Web
        // Mercator world ends.
        final double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    private float density() {
        return displayMetrics().density;
    }

    private DisplayMetrics displayMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    private final class Animation implements Runnable {

        private final CameraUpdate mUpdate;
        private final CancelableCallback mCallback;

        Animation(final CameraUpdate update, final CancelableCallback callback) {
            mUpdate = update;
            mCallback = callback;
        }

        @Override
        public void run() {
            if (mAnimation != this) {
                return;
            }
            mAnimation = null;
            setCamera(mUpdate.applyTo(mCamera));
            if (mCallback != null) {
                mCallback.onFinish();
            }
        }
    }
}
