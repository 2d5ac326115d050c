package com.elvivik.android.view.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment subclass for retaining region-specific info during a configuration change.
 */
public class RegionMapFragment extends SupportMapFragment {

    protected static final String ARG_ZOOM_CONTROLS_ENABLED = "arg_zoom_controls_enabled";
    protected static final String ARG_ENABLE_MY_LOCATION = "arg_enable_my_location";
    protected static final String ARG_IS_FORCE_REGION_CHANGE = "is_force_region_change";
    protected static final String ARG_CAMERA_POSITION = "arg_camera_position";
    private static final String TAG = LogUtils.getLogTag(RegionMapFragment.class);
    /**
     * Each onRegionChanged call restarts this delay, so a burst of calls produces one region
     * update.
     */
    private static final int REGION_UPDATE_DELAY = 300; // milliseconds before computing region after change
    private static final String KEY_CAMERA_POSITION = "key_camera_position";
    private static final String KEY_RADIUS = "key_radius";
    protected CameraPosition mCameraPosition;
    private OnMapRefreshListener mOnMapRefreshListener;
    /**
     * Overwritten by restored state and by every region update, and saved with the instance state.
     */
    private int mRadius = 30; // default radius, miles

    /**
     * Pending camera updates that cannot be applied to the map until the map is initialized.
     */
    private List<CameraUpdate> mPendingCameraUpdates = new ArrayList<>();

    /**
     * Handler used to delay region change events.
     */
    private final Handler mHandler = new Handler();

    /**
     * Runs the region change event and triggers the onRegionUpdate event.
     */
    private final Runnable mRegionChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // hasRegionChanged stores the new camera position, so it must run before
            // onRegionUpdate reads it.
            if (getMap() != null && hasRegionChanged()) {
                onRegionUpdate(mCameraPosition);
            }
        }
    };

    private final GoogleMap.CancelableCallback mAnimationCallback = new GoogleMap.CancelableCallback() {

        @Override
        public void onFinish() {
            // A finished animation is the only path that fires the deferred region update.
            mIsAnimating = false;

            // From this point forward, region updates may occur
            mPauseRegionUpdates = false;

            if (mRegionUpdatesOnAnimationEnd) {
                mRegionUpdatesOnAnimationEnd = false;
                // The pause flag is cleared above first, because onRegionChanged returns early
                // while it is set.
                onRegionChanged();
            }
        }

        @Override
        public void onCancel() {
            // A canceled animation resumes updates but fires no deferred update; the flag is left
            // for the next initAnimation to overwrite.
            mIsAnimating = false;

            // From this point forward, region updates may occur
            mPauseRegionUpdates = false;
        }
    };

    /**
     * True if region updates should be disabled, false otherwise.
     */
    boolean mPauseRegionUpdates;

    /**
     * True if region updates should be fired after any currently pending map animation has completed,
     * false otherwise.
     */
    boolean mRegionUpdatesOnAnimationEnd;

    /**
     * True if geometric camera motion is currently being animated, false otherwise.
     */
    boolean mIsAnimating;

    /**
     * The padding being applied to adjust and manage the visibility of the map.
     */
    private int mLeftPadding;
    private int mTopPadding;
    private int mRightPadding;
    private int mBottomPadding;

    /**
     * The previous latitudinal & longitudinal span of the map. Used to determine whether or not the map has moved.
     */
    private double mLatSpan;
    private double mLngSpan;

    /**
     * True if the zoom controls should be enabled, false otherwise.
     */
    private boolean mZoomControlsEnabled;

    /**
     * True if the location layer should be enabled, false otherwise.
     */
    private boolean mEnableMyLocation;

    /**
     * True if the region change event should always be forced, false otherwise.
     */
    private boolean mForceRegionChange;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Maps must be initialized before CameraUpdateFactory is used anywhere in this fragment.
        MapsInitializer.initialize(getActivity());
        // The listener comes from the parent fragment, so this fragment is meant to be nested
        // inside one implementing OnMapRefreshListener.
        mOnMapRefreshListener = TypeUtils.asRequiredType(getParentFragment(), OnMapRefreshListener.class);
    }

    @Override
    public void onDetach() {
        mOnMapRefreshListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; creating this fragment without them fails here.
        mZoomControlsEnabled = getArguments().getBoolean(ARG_ZOOM_CONTROLS_ENABLED);
        mEnableMyLocation = getArguments().getBoolean(ARG_ENABLE_MY_LOCATION);
        mForceRegionChange = getArguments().getBoolean(ARG_IS_FORCE_REGION_CHANGE);
        mCameraPosition = getArguments().getParcelable(ARG_CAMERA_POSITION);

        // Saved state overrides the camera position from the arguments and the default radius.
        if (savedInstanceState != null) {
            mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
            mRadius = savedInstanceState.getInt(KEY_RADIUS);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CAMERA_POSITION, mCameraPosition);
        outState.putInt(KEY_RADIUS, mRadius);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View layout = super.onCreateView(inflater, container, savedInstanceState);
        // Wrapping the map view lets touches be seen before the map handles them.
        final TouchInterceptFrameLayout touchIntercept = new TouchInterceptFrameLayout(this, getActivity());
        touchIntercept.addView(layout);
        return touchIntercept;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getMap() != null) {
            getMap().setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            // The initial position goes first, then queued updates in the order requested; each is
            // removed so it is not applied twice.
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

            final Iterator<CameraUpdate> i = mPendingCameraUpdates.iterator();
            while (i.hasNext()) {
                final CameraUpdate cameraUpdate = i.next();
                getMap().moveCamera(cameraUpdate);
                i.remove();
            }

            getMap().setMyLocationEnabled(mEnableMyLocation);
            getMap().getUiSettings().setZoomControlsEnabled(mZoomControlsEnabled);

            // Setup the click listener if necessary.
            final GoogleMap.OnMapClickListener onMapClickListener =
                    TypeUtils.asOptionalType(getParentFragment(), GoogleMap.OnMapClickListener.class);
            if (onMapClickListener != null) {
                getMap().setOnMapClickListener(onMapClickListener);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a pending delayed check so no region update runs after the view is gone.
        mHandler.removeCallbacks(mRegionChangeRunnable);
        mPendingCameraUpdates.clear();
        if (getMap() != null) {
            getMap().setOnMapClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (getMap() != null) {
            // Stop any running camera animation.
            getMap().stopAnimation();
        }
        super.onPause();
    }

    /**
     * Occurs when region location changed.
     *
     * @param cameraPosition The camera position corresponding to the updated region.
     */
    final void onRegionUpdate(final CameraPosition cameraPosition) {
        LogUtils.LOGD(TAG, "onRegionUpdate(" + cameraPosition + ")");
        final LatLng middle = cameraPosition.target;
        final Location center = new Location("");
        center.setLatitude(middle.latitude);
        center.setLongitude(middle.longitude);
        // Also stores the computed radius in mRadius.
        final int rangeInMiles = getRangeInMilesFrom(center);
        mOnMapRefreshListener.onMapRefresh(center, rangeInMiles);
    }

    /**
     * @return true if the region has changed, false otherwise.
     */
    final boolean hasRegionChanged() {
        // Grab map region information and detect if changed.
        final CameraPosition cameraPosition = getMap().getCameraPosition();
        final VisibleRegion region = getMap().getProjection().getVisibleRegion();
        final double nwLon = region.latLngBounds.southwest.longitude;
        final double seLat = region.latLngBounds.northeast.latitude;
        final double seLon = region.latLngBounds.northeast.longitude;
        final double latSpan = seLat - region.latLngBounds.southwest.latitude;
        // This span is only compared with its previous value, so its sign does not matter.
        final double lonSpan = nwLon - seLon;
        final LatLng middle = cameraPosition.target;

        final boolean regionChanged;

        // Exact double comparison means any movement counts as a change. The spans start at 0, so
        // the first check normally reports a change, and mForceRegionChange makes every check
        // report one.
        if (!mForceRegionChange && mCameraPosition != null && middle.latitude == mCameraPosition.target.latitude
                && middle.longitude == mCameraPosition.target.longitude && latSpan == mLatSpan && lonSpan == mLngSpan) {
            // Map has not moved, ignore
            LogUtils.LOGD(TAG, "Region has not changed");
            regionChanged = false;
        } else {
            // New region
            mCameraPosition = cameraPosition;
            mLatSpan = latSpan;
            mLngSpan = lonSpan;
            regionChanged = true;
        }

        return regionChanged;
    }

    /**
     * Occurs when the region may have changed. Checks if the
     * map has actually moved (i.e. region has changed) and if so,
     * triggers a region change event.
     */
    final void onRegionChanged() {
        // While paused, a call is dropped rather than deferred; animations defer through
        // mRegionUpdatesOnAnimationEnd instead.
        if (mPauseRegionUpdates) {
            LogUtils.LOGD(TAG, "Region updates disabled, ignoring onRegionChanged.");
            return;
        }

        // Set timer
        mHandler.removeCallbacks(mRegionChangeRunnable);
        mHandler.postDelayed(mRegionChangeRunnable, REGION_UPDATE_DELAY);
    }

    private void initAnimation(final boolean regionUpdateOnAnimationEnd) {
        // Stop first, because canceling a previous animation clears the flags set below.
        getMap().stopAnimation();
        mIsAnimating = true;
        mRegionUpdatesOnAnimationEnd = regionUpdateOnAnimationEnd;
        mPauseRegionUpdates = true;
    }

    /**
     * Animate the movement of the map to a new center. Will set {@link #mIsAnimating} to be true
     * prior to the start of the animation and set to false upon its completion.
     *
     * @param cameraUpdate         the update describing the new map geometry.
     * @param onAnimationCompleted true if the host should handle the update after the animation has completed,
     *                             otherwise false.
     */
    public final void animateCamera(final CameraUpdate cameraUpdate, final boolean onAnimationCompleted) {
        // Queued updates are applied later with moveCamera in onViewCreated, without animation and
        // without the region update requested here.
        if (getMap() == null) {
            // Track the center update for later
            mPendingCameraUpdates.add(cameraUpdate);
        } else {
            initAnimation(onAnimationCompleted);
            getMap().animateCamera(cameraUpdate, mAnimationCallback);
        }
    }

    /**
     * Move the map without animation. This method should be used instead
     * of {@link #animateCamera(com.google.android.gms.maps.CameraUpdate, boolean)} when a new camera update is
     * requested simultaneous to an animation that has not finished or been stopped.
     *
     * @param cameraUpdate the update describing the new map geometry.
     */
    public void moveCamera(final CameraUpdate cameraUpdate, final boolean informHost) {
        if (getMap() == null) {
            // When queued, informHost has no effect.
            mPendingCameraUpdates.add(cameraUpdate);
        } else {
            getMap().moveCamera(cameraUpdate);
            if (informHost) {
                // Explicitly inform host, since the map does not animate
                onRegionChanged();
            }
        }
    }

    public void setPadding(final int left, final int top, final int right, final int bottom) {
        if (getMap() == null) {
            // Without a map the values are only stored for onViewCreated to apply.
            mLeftPadding = left;
            mTopPadding = top;
            mRightPadding = right;
            mBottomPadding = bottom;
        } else if (mLeftPadding != left || mTopPadding != top || mRightPadding != right || mBottomPadding != bottom) {
            // Store padding values
            mLeftPadding = left;
            mTopPadding = top;
            mRightPadding = right;
            mBottomPadding = bottom;

            // Apply padding snap to current target
            getMap().setPadding(left, top, right, bottom);
            // Skipped mid-animation because animateCamera would stop the running animation.
            if (!mIsAnimating) {
                // Re-centering requests no region update afterwards, and updates stay paused while
                // it runs.
                animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition), false);
            }
        }
    }

    public void clearMap() {
        if (getMap() != null) {
            getMap().clear();
        }
    }

    /**
     * Calculates the range between the left most point on the map and the
     * given location.
     *
     * @param location Center location.
     *
     * @return the range from the given location
     */
    private int getRangeInMilesFrom(final Location location) {
        // farLeft is the top-left corner, so the radius runs from the center to that visible
        // corner.
        final VisibleRegion region = getMap().getProjection().getVisibleRegion();
        mRadius = MapUtils.getRangeInMilesFrom(region.farLeft, location);
        return mRadius;
    }
}
