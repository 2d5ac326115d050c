package com.elvivik.android.fragment.onboarding;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.DialogButtonListener;
import com.elvivik.android.fragment.LocationServicesDialogFragment;
import com.elvivik.android.location.LocationUtils;
import com.elvivik.android.location.PlayServicesHelper;
import com.elvivik.android.location.PlayServicesUnresolvedObserver;
import com.elvivik.android.location.UnresolvedListener;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Onboarding page that displays the 5 nearest stores to the user, starting the
 * store features page when the user taps on one of these stores. Not usable
 * without Google Play Services.
 */
public class FindByLocationFragment extends OnboardingFragment implements
    AdapterView.OnItemClickListener, GooglePlayServicesClient.ConnectionCallbacks,
    GooglePlayServicesClient.OnConnectionFailedListener,
    LocationListener, DialogButtonListener, UnresolvedListener {

    private static final String LOG_TAG = LogUtils.getLogTag(FindByLocationFragment.class);

    /** Maximum number of stores to display **/
    private static final int MAX_STORES = 5;

    /** Initial radius (in miles) used when searching for stores near the user. */
    private static final int LOCATION_SEARCH_RADIUS_MI = 15;

    /** Location Client for connecting to Google Play Services */
    private LocationClient mLocationClient;

    /** Observes the Google Play services availability  */
    private PlayServicesUnresolvedObserver mGooglePlayServicesLifecycleHelper;

    /** Views for this page **/
    private FindByLocationViews mViews;

    /** Handler whose pending callbacks are cleared when this fragment is destroyed **/
    private Handler mHandler;

    /**
     * The user's location.
     */
    Location mLocation;

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and cleared in onDestroy, so nothing posted to it runs after the fragment
        // is destroyed.
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /** {@inheritDoc} */
    @Override
    public void onAttach(final Activity activity) {
        // The observer gets the application context, so it does not hold on to the activity after
        // detach.
        super.onAttach(activity);

        // Construct helper that tracks whether Google Play services are unresolved.
        mGooglePlayServicesLifecycleHelper = new PlayServicesUnresolvedObserver(getActivity()
            .getApplicationContext(), this);
    }

    /** {@inheritDoc} */
    @Override
    public void onDetach() {
        super.onDetach();
        // onPause has usually stopped the observer already, so onStop can run twice for the same
        // observer.
        mGooglePlayServicesLifecycleHelper.onStop();
        mGooglePlayServicesLifecycleHelper = null;
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {

        final LayoutInflater themeInflater = getThemeWrappedInflater();
        final View view = themeInflater.inflate(R.layout.onboarding_find_by_location, container, false);
        // mViews lives from here until onDestroyView. Callbacks that can arrive later check it for
        // null first.
        mViews = new FindByLocationViews(view);

        // set click listener for the view
        mViews.findByQueryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Tracked as "welcome: find store: button - find store" or "welcome: set store:
                // button - find store" before leaving for the query page.
                trackPageView(getTrackingPageName("find store"), true);
                getStateManager().requestPage(OnboardingPage.FindByQuery);
            }
        });

        return view;
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init stores adapter
        mViews.storeAdapter = new StoreListAdapter(view.getContext());
        mViews.listView.setAdapter(mViews.storeAdapter);

        // set click listener for the store list
        mViews.listView.setOnItemClickListener(this);

        // show progress circle
        setStoreSearchInProgress();
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViews = null;
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();

        // Start observing Google Play services availability
        mGooglePlayServicesLifecycleHelper.onStart();

        // The lookup restarts on every resume. A setting turned on in the location settings screen
        // is picked up on return.
        getLocationAndStartStoreLocationSearch();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop observing and disconnect the client when the fragment is paused
        mGooglePlayServicesLifecycleHelper.onStop();
        // The client is rebuilt on each resume and always released here. Updates are removed only
        // while connected, because the client rejects calls otherwise.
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

    /**
     * Checks the user's current values for location and google play service
     * availability to determine whether we can perform the store location
     * search. If so, initiates a store location search.
     */
    private void getLocationAndStartStoreLocationSearch() {
        // The spinner shows first. Every branch below replaces it with the list or empty state, or
        // leaves the page.
        setStoreSearchInProgress();
        // Only use the location if location services and settings are supported
        if (VersionUtils.isLocationServicesSupported(getActivity())
            && LocationUtils.isLocationSettingsSupported()) {
            // Check the location services
            if (!LocationUtils.areLocationServicesEnabled(getActivity())) {
                // The empty state sits behind the dialog, so the page is not left spinning if the
                // dialog is dismissed.
                setStoreSearchFinished(true); // Show empty
                showLocationServicesDialog();
            }
            // Only make Location request if Google Play Services is installed.
            else if (PlayServicesHelper.isPlayServicesAvailable(getActivity())) {
                // Connect the location client, wait for callbacks
                mLocationClient = new LocationClient(getActivity(), this, this);
                // The search continues in onConnected. Failures go to onConnectionFailed.
                mLocationClient.connect();
            }
            else {
                // Play services not available
                setStoreSearchFinished(true); // Show empty layout
            }
        }
        else {
            // Location not supported, proceed with the query page
            onLocationChanged(null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // Try to handle connection failure.
        PlayServicesHelper.handleConnectionFailure(getActivity(), connectionResult);
    }

    /** {@inheritDoc} */
    @Override
    public void onConnected(final Bundle savedInstanceState) {
        // Guards against a callback arriving after onPause has released the client.
        if(mLocationClient != null) {
            // Check the last location
            Location location = mLocationClient.getLastLocation();
            // With no cached fix, wait for a fresh one through onLocationChanged. Updates are
            // removed there once a fix arrives.
            if (location == null) {
                // Request location updates
                LocationRequest locationRequest = LocationUtils.getLocationRequest();
                mLocationClient.requestLocationUpdates(locationRequest, this);
            }
            else {
                // A cached fix takes the same path as a fresh one.
                onLocationChanged(location);
            }
        }
    }

    @Override
    public void onDisconnected() {
        if (mViews != null) {
            // This can arrive after the view is destroyed, hence the check.
            setStoreSearchFinished(true); // Show empty layout.
        }
    }

    /**
     * Shows the location services dialog.
     */
    private void showLocationServicesDialog() {
        LocationServicesDialogFragment.show(getChildFragmentManager(), this);
    }

    /** {@inheritDoc} */
    @Override
    public void onDialogButtonPressed(int which) {
        // A button can be reported after the fragment is detached, when getActivity() and the
        // state manager are unavailable.
        if (isAdded()) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Start the location services settings activity
                getActivity().startActivity(LocationUtils.getLocationSettingsIntent());
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Declining to turn on location sends the user to the query page instead.
                getStateManager().requestPage(OnboardingPage.FindByQuery);
            }
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // We have a location, start the store location search.
        // Without a location, the user is sent to the find by query page.
        mLocation = location;
        // A null location, as passed when location is unsupported, sends the user to the query
        // page.
        if (mLocation != null) {
            startStoreSearch();
            // One fix is enough, so updates stop once the search has started.
            mLocationClient.removeLocationUpdates(this);
        }
        else {
            getStateManager().requestPage(OnboardingPage.FindByQuery);
        }
    }

    /**
     * Starts searching for the nearest store to the user's location.
     */
    private void startStoreSearch() {
        // show progress spinner
        setStoreSearchInProgress();

        // initialize loader for nearby stores
        LoaderManager manager = getLoaderManager();
        // Destroying first makes initLoader build a new loader that reads the current mLocation.
        // Otherwise the loader with id 14000 and its old result would be reused.
        manager.destroyLoader(14000);
        manager.initLoader(14000,
            null, new NearbyStoresLoaderCallbacks(this));
    }

    /**
     * Shows the store search is in progress.
     */
    private void setStoreSearchInProgress() {
        // Only the progress view stays visible. The list and the empty view are hidden.
        ViewUtils.showFirstAndHideOthers(mViews.progress,
            mViews.listView, mViews.empty);
    }

    /**
     * Shows that the store search has finished.
     *
     * @param empty whether or not the search found results
     */
    private void setStoreSearchFinished(final boolean empty) {
        // The list is shown and progress hidden. The empty view is toggled on its own, so it can
        // appear along with an empty list.
        ViewUtils.showFirstAndHideOthers(mViews.listView, mViews.progress);
        mViews.empty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the found stores and displays them for selection.
     *
     * @param storesList list of the found stores
     */
    final void setFoundStores(final List<TargetLocation> storesList) {
        // Loader results can arrive after onDestroyView, when there is nothing to fill.
        if (mViews != null) {
            // add found stores to the adapter
            mViews.storeAdapter.clear();
            // Caps the list at MAX_STORES. For example, 8 results show the first 5, and 3 results
            // show all 3.
            for (int i = 0; i < MAX_STORES && i < storesList.size(); i++) {
                mViews.storeAdapter.add(storesList.get(i));
            }

            // show list of stores
            setStoreSearchFinished(mViews.storeAdapter.isEmpty());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
        final int position, final long id) {
        if (mViews != null) {
            // record view for current page
            trackPageView(getTrackingPageName(null), true);

            // Passes 1 here, while FindByQueryFragment passes 2 for its selections.
            getStateManager().setMyStore(
                mViews.storeAdapter.getItem(position),
                1);
            getStateManager().requestPage(OnboardingPage.StoreFeatures);
        }
    }

    /**
     * Reports a network error that occurred while attempting to get the default
     * store. The user should have an option to retry the attempt.
     */
    final void reportNetworkError() {
        // The bundle is null: unlike the query page, this page hands no state over for a retry.
        getStateManager().reportNetworkError(null);
    }

    @Override
    public void onGooglePlayServicesUnresolved() {
        // Only change the empty view if we're currently resumed
        // to avoid changing it while another screen is being displayed.
        if (isResumed()) {
            // A toast plus the empty state; the user can still tap the find-by-query button.
            showUnableToObtainLocation();
        }
    }

    /**
     * Displays a Toast for the case that we're unable to obtain a
     * location.
     */
    private void showUnableToObtainLocation() {
        // Display Toast about being unable to obtain location
        final String unableToObtainLocation = getString(R.string.stores_search_no_location);
        Toast.makeText(getActivity(), unableToObtainLocation, Toast.LENGTH_SHORT).show();

        // Show empty found stores view
        setStoreSearchFinished(true);
    }

    /**
     * Gets a new instance of the {@link FindByLocationFragment}.
     *
     * @return an instance of {@link FindByLocationFragment}
     */
    public static FindByLocationFragment getInstance() {
        return new FindByLocationFragment();
    }

    /**
     * Gets the page name used for tracking view of this page
     *
     * @param objectName the name of the object if one is involved
     * @return the page name to be used when tracking this view
     */
    final String getTrackingPageName(final String objectName) {
        // For example, "welcome: set store", or with objectName "find store": "welcome: set store:
        // button - find store".
        StringBuilder pageName = new StringBuilder()
            .append("welcome").append(": ")
            .append(isStoreSelectedByQuery()
                ? "find store" : "set store");
        if (objectName != null) {
            pageName.append(": ")
                .append("button").append(" - ").append(objectName);
        }
        return pageName.toString();
    }
}
