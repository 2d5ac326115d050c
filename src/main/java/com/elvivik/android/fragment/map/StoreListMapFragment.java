/*
 * Shows a list of stores as map markers and reports marker and info-window taps to the parent
 * fragment through StoreListMapHost. replaceMarkers is the entry point. If the map is not ready,
 * the request is stored and replayed in onViewCreated; otherwise the map is cleared and rebuilt at
 * once. A marker-to-store map links each tapped marker back to its store. The same map is shared
 * with the info window adapter and rebuilt on every redraw.
 */
package com.elvivik.android.fragment.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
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
import com.elvivik.android.view.map.StoreInfoWindowAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles both its own marker taps and its info-window taps.
 */
public class StoreListMapFragment extends RegionMapFragment
        implements OnInfoWindowClickListener, OnMarkerClickListener {

    private StoreListMapHost mStoreListMapHost;
    /**
     * Key and value for each marker currently on the map. It is replaced, not updated, each time
     * markers are added, and emptied when the view is destroyed.
     */
    private Map<Marker, TargetLocation> mMarkerMap = new HashMap<Marker, TargetLocation>();
    /**
     * Arguments of the last replaceMarkers call made before the map existed. Only the latest call
     * is kept.
     */
    private List<TargetLocation> mStores;
    private String mSelectedStoreNumber;
    private boolean mIsShowingFiats;
    private boolean mMoveToSelectedStore;

    /**
     * Packs the starting camera position and a false zoom-controls flag into the fragment
     * arguments.
     */
    public static StoreListMapFragment newInstance(CameraPosition cameraPosition) {
        Bundle args = new Bundle();
        args.putParcelable("arg_camera_position", cameraPosition);
        args.putBoolean("arg_zoom_controls_enabled", false);

        StoreListMapFragment fragment = new StoreListMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The parent fragment must implement StoreListMapHost. TypeUtils.asRequiredType is used
        // here to enforce that.
        mStoreListMapHost = TypeUtils.asRequiredType(getParentFragment(), StoreListMapHost.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mStoreListMapHost = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getMap() != null) {
            getMap().setOnMarkerClickListener(this);
            getMap().setOnInfoWindowClickListener(this);
            // Clears leftover markers before replaying any deferred replaceMarkers request.
            getMap().clear();
            if (mStores != null) {
                addMarkers(mStores, mSelectedStoreNumber, mIsShowingFiats, mMoveToSelectedStore);
            }

        }
    }

    @Override
    public void onDestroyView() {
        mMarkerMap.clear();
        if (getMap() != null) {
            getMap().clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // A marker missing from the map, such as one from an earlier draw, is ignored here.
        TargetLocation storeData = mMarkerMap.get(marker);
        if (storeData != null) {
            mStoreListMapHost.onStoreSelected(storeData);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        TargetLocation storeData = mMarkerMap.get(marker);
        if (storeData != null) {
            mStoreListMapHost.onStoreClicked(storeData);
        }
        // Returning true consumes the tap, so the map's default handling is skipped. Centering and
        // the info window are done explicitly instead.
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), true);
        marker.showInfoWindow();
        return true;
    }

    void replaceMarkers(List<TargetLocation> stores, String selectedStoreNumber,
      boolean isShowingFiats, boolean moveToSelectedStore) {
        // Without a map, the arguments are kept for onViewCreated. Each deferred call overwrites
        // the previous one.
        if (getMap() == null) {
            mStores = stores;
            mSelectedStoreNumber = selectedStoreNumber;
            mIsShowingFiats = isShowingFiats;
            mMoveToSelectedStore = moveToSelectedStore;
        }
        else {
            getMap().clear();
            addMarkers(stores, selectedStoreNumber, isShowingFiats, moveToSelectedStore);
        }
    }

    private void addMarkers(List<TargetLocation> stores, String selectedStoreNumber,
                            boolean isShowingFiats, boolean moveToSelectedStore) {
        BaseTargetLocation currentStore = StoreManager.getCurrentMyStore(getActivity());

        // reorder the list so that the current store is last
        List<TargetLocation> sortedStores = new ArrayList<>(stores);
        // A sorted copy is used, so the caller's list is left unchanged.
        Collections.sort(sortedStores, TargetLocation.COMPARE_BY_LATITUDE);
        TargetLocation gotoLast = null;
        // Only the first store equal to the current store is moved. For sorted [A, B, C] with B as
        // the current store, the order becomes [A, C, B], so B's marker is added last.
        for (TargetLocation store : sortedStores) {
            if (store.isEqualTo(currentStore)) {
                gotoLast = store;
                break;
            }
        }
        if (gotoLast != null) {
            sortedStores.remove(gotoLast);
            sortedStores.add(gotoLast);
        }

        Marker selectedMarker = null;
        // The new markers are collected in a separate map and then swapped in whole. The info
        // window adapter created below receives this new map.
        Map<Marker, TargetLocation> tempMarkerMap = new HashMap<Marker, TargetLocation>();

        // add a map marker for each result
        for (TargetLocation store : sortedStores) {
            int markerId = MarkerResources.getMarkerResource(store, currentStore,
                isShowingFiats, false);

            Marker marker = getMap().addMarker(new MarkerOptions()
                .position(new LatLng(store.getAddress().getLatitude(),
                        store.getAddress().getLongitude()))
                .title(store.getName())
                .snippet(store.getAddress().getAddressLine1())
                .icon(BitmapDescriptorFactory.fromResource(markerId)));

            tempMarkerMap.put(marker, store);
            // If several stores match the selected number, the last one added is the marker that
            // gets selected.
            if (store.isSameStoreNumber(selectedStoreNumber)) {
                selectedMarker = marker;
            }
        }
        mMarkerMap = tempMarkerMap;

        StoreInfoWindowAdapter infoAdapter = new StoreInfoWindowAdapter(getActivity(), mMarkerMap);
        getMap().setInfoWindowAdapter(infoAdapter);

        // display info window without animation for the selected store marker
        if (selectedMarker != null) {
            selectedMarker.showInfoWindow();

            if (moveToSelectedStore) {
                moveCamera(CameraUpdateFactory.newLatLng(
                        selectedMarker.getPosition()),true);
            }
        }
    }

    /**
     * Reuses the fragment already in container id, for example after recreation, and adds a new
     * one only if none exists. The existing fragment at id must be of this type for the cast.
     */
    static StoreListMapFragment addIfNecessary(FragmentManager fm,
                                               int id, CameraPosition cameraPosition) {
        StoreListMapFragment fragment = (StoreListMapFragment) fm.findFragmentById(id);
        if (fragment == null) {
            fragment = newInstance(cameraPosition);
            fm.beginTransaction().add(id, fragment).commit();
        }
        return fragment;
    }
}
