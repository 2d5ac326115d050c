/*
 * Finds stores near the device. loadStores records the search, then connects a LocationClient if
 * Play services and location services are both available; otherwise it shows a no-location error
 * in the map and list displays. Once connected, the last known fix is used at once, or a single
 * update is requested with a 10-second expiry posted on mHandler. Each fix is wrapped in a
 * LocationResultRunnable posted on the same handler, replacing any still pending. The expiry and
 * an unresolved Play services error show the same error, but only while the fragment is resumed.
 */
package com.elvivik.android.fragment.map;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.loaders.stores.StoresLoaderCallbacks;
import com.elvivik.android.location.LocationUtils;
import com.elvivik.android.location.PlayServicesHelper;
import com.elvivik.android.location.PlayServicesUnresolvedObserver;
import com.elvivik.android.location.UnresolvedListener;
import com.elvivik.android.omniture.MapAction;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

/**
 * Load nearby stores using the current location.
 */
public class StoreNearbyFragment extends StoresBaseFragment implements
                ConnectionCallbacks, OnConnectionFailedListener, LocationListener, UnresolvedListener {

    private static final String TAG = LogUtils.getLogTag(StoreNearbyFragment.class);

    /**
     * Bound to the looper of the thread that creates the fragment; both the expiry and the
     * location result runnables run there.
     */
    private final Handler mHandler = new Handler();

    private LocationClient mLocationClient;

    /**
     * The latest posted location result, kept so a newer fix or view teardown can remove it before
     * it runs.
     */
    private Runnable mOnNewLocationRunnable;
    private PlayServicesUnresolvedObserver mGooglePlayServicesLifecycleHelper;

    /**
     * Posted 10 seconds after a single update is requested, and removed when a fix arrives or the
     * view is destroyed.
     */
    private final Runnable mOnLocationUpdateRequestExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            onLocationUpdateRequestExpired();
        }
    };

    /**
     * Creates a fragment that finds nearby stores using the given FIATS query.
     *
     * @param fiatQueryHolder
     *            FIATS Query Holder to be added to arguments
     * @return the new {@link StoreNearbyFragment}
     */
    public static Fragment newInstance(final FIATQueryHolder fiatQueryHolder) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("fiats_query_arg", fiatQueryHolder);
        return newInstance(arguments);
    }

    public static Fragment newInstance() {
        final Bundle args = new Bundle();
        return newInstance(args);
    }

    public static Fragment newInstance(final boolean usePharmacy) {
        // StoreSearchArgs records the pharmacy choice in the bundle that becomes this fragment's
        // arguments.
        final Bundle args = StoreSearchArgs.build().setPharmacyStore(usePharmacy).getBundle();
        return newInstance(args);
    }

    private static Fragment newInstance(final Bundle args) {
        final StoreNearbyFragment fragment = new StoreNearbyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getQuery() {
        return "current location";
    }

    @Override
    protected String getQueryDisplay() {
        return getActivity().getString(R.string.stores_desc_near_you_suffix);
    }

    @Override
    protected void loadStores() {
        // Reported before the availability check, so the search is recorded even when no location
        // can be obtained.
        reportStoreSearch(MapAction.FIND_NEAREST);

        if (PlayServicesHelper.isPlayServicesAvailable(getActivity())
                        && LocationUtils.areLocationServicesEnabled(getActivity())) {
            getCurrentLocation();
        }
        else {
            showUnableToObtainLocation();
        }
    }

    @Override
    protected void destroyLoader() {
        StoresLoaderCallbacks.destroyLoader(getLoaderManager());
    }

    @Override
    protected void refreshStoresWithArguments(final Bundle args) {
        LOGD(TAG, "refreshStoresWithArguments(" + args + ")");
        // Progress is shown before the loader starts, and this fragment is passed as the loader
        // callbacks that receive the stores.
        showProgressContainer(true);
        StoresLoaderCallbacks.restartOrInitLoader(getActivity(), getLoaderManager(), args, this);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // when this fragment is attached to the Activity, create an observer
        // to handle unresolved Google Play Services errors
        mGooglePlayServicesLifecycleHelper = new PlayServicesUnresolvedObserver(getActivity(), this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mGooglePlayServicesLifecycleHelper.onStop();
        mGooglePlayServicesLifecycleHelper = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        mGooglePlayServicesLifecycleHelper.onStart();
    }

    @Override
    public void onStop() {
        mGooglePlayServicesLifecycleHelper.onStop();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause tears the client down, so location requests never continue while the screen
        // is paused; the next getCurrentLocation connects a new client.
        cancelGetCurrentLocationTask();
    }

    /**
     * Removes any pending location runnables before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mOnLocationUpdateRequestExpiredRunnable);
        if (mOnNewLocationRunnable != null) {
            mHandler.removeCallbacks(mOnNewLocationRunnable);
        }

        mOnNewLocationRunnable = null;

        super.onDestroyView();
    }

    /**
     * Callbacks are unregistered even when the client is not yet connected, so a pending connect
     * no longer reports here. Nulling the client lets getCurrentLocation build a new one.
     */
    void cancelGetCurrentLocationTask() {
        if (mLocationClient != null) {
            if (mLocationClient.isConnected()) {
                mLocationClient.removeLocationUpdates(this);
                mLocationClient.disconnect();
            }
            mLocationClient.unregisterConnectionCallbacks(this);
            mLocationClient.unregisterConnectionFailedListener(this);
        }
        mLocationClient = null;
    }

    private void getCurrentLocation() {
        showProgressContainer(true);

        // A non-null client means a connect is already pending or active, so only the progress
        // indicator is shown again.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getActivity(), this, this);
            mLocationClient.connect();
        }
    }

    /**
     * The map display shows the message as a toast, progress is hidden, and the list display shows
     * the same message.
     */
    void showUnableToObtainLocation() {
        final String error = getString(R.string.stores_search_no_location);
        mMapDisplay.showError(error, false);
        showProgressContainer(false);
        mListDisplay.showError(error, false);
    }

    @Override
    public void onScrollStarted() {
        // nothing to do here
    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        PlayServicesHelper.handleConnectionFailure(getActivity(), result);
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // The client is null if cancelGetCurrentLocationTask ran first, and then this callback
        // does nothing.
        if (mLocationClient != null) {
            final Location location = mLocationClient.getLastLocation();
            if (location == null) {
                mLocationClient.requestLocationUpdates(LocationUtils.getSingleLocationRequest(), this);
                // 10 * 1000 = 10,000 ms; if no fix arrives by then, onLocationUpdateRequestExpired
                // shows the no-location error.
                mHandler.postDelayed(mOnLocationUpdateRequestExpiredRunnable, 10 * 1000);
            }
            else {
                onLocationChanged(location);
            }
        }
    }

    @Override
    public void onDisconnected() {
        // The client is dropped, so the next location request connects a new one.
        cancelGetCurrentLocationTask();

        showUnableToObtainLocation();
    }

    @Override
    public void onLocationChanged(final Location location) {
        LOGD(TAG, "onLocationChanged(" + location + ")");

        // A fix has arrived, so the pending expiry must not report failure.
        mHandler.removeCallbacks(mOnLocationUpdateRequestExpiredRunnable);

        if (mOnNewLocationRunnable != null) {
            mHandler.removeCallbacks(mOnNewLocationRunnable);
        }

        // The result is handled on a later handler turn rather than inside the location callback,
        // and only the newest fix stays pending.
        mOnNewLocationRunnable = new LocationResultRunnable(this, location);
        mHandler.post(mOnNewLocationRunnable);
    }

    void onLocationUpdateRequestExpired() {
        // Skipped when the fragment is not resumed, so no error toast appears after the user has
        // left the screen.
        if (isResumed()) {
            showUnableToObtainLocation();
        }
    }

    @Override
    public void onGooglePlayServicesUnresolved() {
        // Same resumed check as the expiry, so the no-location error appears only while the
        // fragment is on screen.
        if (isResumed()) {
            showUnableToObtainLocation();
        }
    }
}
