/*
 * Wraps a StoreMapFragment hosted in a parent fragment's child FragmentManager and forwards
 * marker, camera and padding calls to it. onViewCreated finds or adds the map fragment with a
 * starting camera, and onDestroyView drops the reference. Every delegate method dereferences
 * mMapFragment without a check, so they may only be called between those two calls.
 */
package com.elvivik.android.fragment.map;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.location.LastLocationCache;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.map.MapUtils;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Handles operations relevant to map interaction. onViewCreated() should be called after the parent view was
 * created and onDestroyView should be called shortly before the parent view was/is destroyed.
 */
public class MapHelper {

    /**
     * Zoom of the initial camera built in onViewCreated.
     */
    private static final float INIT_ZOOM_LEVEL = 9.25f;

    private final Fragment mFragment;
    StoreMapFragment mMapFragment;

    public MapHelper(Fragment parentFragment) {
        mFragment = parentFragment;
    }

    public void onViewCreated(ViewGroup mapContainer) {
        if (!VersionUtils.hasJellyBean()) {
            mapContainer.requestTransparentRegion(ViewUtils.getParentView(mapContainer.findViewById(R.id.mapview)));
        }

        // Starts from the last cached position, which the location update runnables store; when
        // nothing usable is cached this is null and the fixed fallback from MapUtils is used.
        LatLng latLng = MapUtils.newLatLngFromDoubles(LastLocationCache.INSTANCE.getLastLatLng());

        if (latLng == null) {
            latLng = MapUtils.MINNEAPOLIS_TARGET_LOCATION;
        }

        final CameraPosition initialCamera = new CameraPosition.Builder().target(latLng).zoom(INIT_ZOOM_LEVEL).build();
        // An existing map fragment in R.id.mapview is reused as is, so initialCamera only applies
        // when a new one is added, for example on the first view creation.
        mMapFragment = StoreMapFragment.addIfNecessary(getChildFragmentManager(), R.id.mapview, initialCamera);
    }

    public void onDestroyView() {
        mMapFragment = null;
    }

    void setMarkerClickEnabled(boolean clickEnabled) {
        mMapFragment.setMarkerClickEnabled(clickEnabled);
    }

    void clearMap() {
        mMapFragment.clearMap();
    }
    
    void replaceMarkers(List<TargetLocation> locations, String enabledStoreNumber) {
        mMapFragment.replaceMarkers(locations, enabledStoreNumber);
    }

    void animateTo(Location location, boolean isZoomIn) {
        CameraUpdate cu = CameraUpdateFactory.newLatLng(MapUtils.newLatLngFromLocation(location));
        // isZoomIn is passed through to the map fragment unchanged.
        mMapFragment.animateCamera(cu, isZoomIn);
    }

    void animateTo(TargetLocation location, boolean isZoomIn) {
        CameraUpdate cu = CameraUpdateFactory.newLatLng(MapUtils.newLatLngFromTargetLocation(location));
        mMapFragment.animateCamera(cu, isZoomIn);
    }

    void setPadding(int left, int top, int right, int bottom) {
        mMapFragment.setPadding(left, top, right, bottom);
    }

    private FragmentManager getChildFragmentManager() {
        return mFragment.getChildFragmentManager();
    }
}
