/*
 * Map fragment that draws one marker per store location and turns marker taps into store
 * selections for its parent fragment. replaceMarkers clears the map, adds a marker for each
 * location and swaps in a new marker-to-location map. onMarkerClick looks the tapped marker up
 * there and calls the parent's StoreSelectionListener. The parent is resolved in onAttach and
 * released in onDetach, and addIfNecessary reuses a fragment already in the container before
 * creating one through newInstance.
 */
package com.elvivik.android.fragment.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.markers.MarkerResources;
import com.elvivik.android.view.map.RegionMapFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreMapFragment extends RegionMapFragment implements GoogleMap.OnMarkerClickListener {

    private boolean mMarkerClickEnabled = true;
    private StoreSelectionListener mCartFiatsMapHost;
    /**
     * Keys are the Marker objects returned by addMarker; only markers from the latest
     * replaceMarkers call are present.
     */
    private Map<Marker, TargetLocation> mMarkerMap = new HashMap<>();

    public static StoreMapFragment newInstance(CameraPosition startPosition) {
        Bundle args = new Bundle();
        args.putBoolean("is_force_region_change", true);
        args.putParcelable("arg_camera_position", startPosition);
        args.putBoolean("arg_zoom_controls_enabled", false);
        StoreMapFragment mapFragment = new StoreMapFragment();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resolved from the parent fragment, not the activity, so this fragment must be added
        // through a parent's child FragmentManager, as MapHelper does.
        mCartFiatsMapHost = TypeUtils.asRequiredType(getParentFragment(), StoreSelectionListener.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCartFiatsMapHost = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getMap can return null; then no click listener is set and taps never reach
        // onMarkerClick.
        if (getMap() != null) {
            getMap().setOnMarkerClickListener(this);
            getMap().clear();
        }
    }
    
    @Override
    public void onDestroyView() {
        // The markers belong to the map being torn down, so their entries are dropped before the
        // view goes.
        mMarkerMap.clear();
        super.onDestroyView();
    }

    @Override
    public boolean onMarkerClick(Marker m) {
        if (mMarkerClickEnabled) {
            // Null for markers not added by the latest replaceMarkers call, which are then
            // ignored.
            TargetLocation location = mMarkerMap.get(m);
            if (location != null) {
                mCartFiatsMapHost.onStoreSelected(location);
            }
        }

        // always consume the event so the default marker action (centering the marker) does not occur
        return true;
    }

    public void setMarkerClickEnabled(boolean clickEnabled) {
        mMarkerClickEnabled = clickEnabled;
    }

    public void replaceMarkers(List<TargetLocation> locations, String enabledStoreNumber) {

        // Without a map, nothing is cleared and the previous marker entries stay.
        if (getMap() == null) {
            return;
        }

        getMap().clear();
        BaseTargetLocation currentStore = StoreManager.getCurrentMyStore(getActivity());
        Map<Marker, TargetLocation> newMap = new HashMap<>();

        for (TargetLocation location : locations) {

            // Icon choice depends on the current my store and on whether this location has
            // enabledStoreNumber; a location whose number matches gets true as the last argument.
            int markerRes = MarkerResources.getMarkerResource(location, currentStore, true,
                    location.isSameStoreNumber(enabledStoreNumber));
            Marker marker = getMap().addMarker(
                    new MarkerOptions()
                            .position(
                                    new LatLng(location.getAddress().getLatitude(), location.getAddress().
                                            getLongitude())).icon(BitmapDescriptorFactory.fromResource(markerRes)));
            newMap.put(marker, location);
        }

        // Assigned only after the loop, so the lookup never mixes old and new markers.
        mMarkerMap = newMap;
    }
    
    /**
     * Looks for existing {@code StoreMapFragment} and creates new instance if needed
     * 
     * @param manager
     *            {@code FragmentManager} to interact with
     * @param resId
     *            container resource id
     * @param startPosition
     *            initial camera position for a new instance
     * @return {@code StoreMapFragment}
     */
    public static StoreMapFragment addIfNecessary(final FragmentManager manager, final int resId, 
            final CameraPosition startPosition) {
        StoreMapFragment mapFragment = (StoreMapFragment) manager.findFragmentById(resId);
        if (mapFragment == null) {
            mapFragment = newInstance(startPosition);
            // commit schedules the transaction rather than running it at once, so the returned
            // fragment may not be attached yet when this returns.
            manager.beginTransaction().add(resId, mapFragment).commit();
        }
        return mapFragment;
    }
}
