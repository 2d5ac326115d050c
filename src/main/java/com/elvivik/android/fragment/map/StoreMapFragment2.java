/*
 * A non-interactive map that shows one store with a single marker. The parent fragment can receive
 * map and marker taps if it implements those listeners. On the first display the camera is placed
 * at a wide zoom, then animated closer after a short delay. A saved flag makes later displays,
 * including those after state restore, start at the close zoom. A store given before the map
 * exists is kept and drawn in onViewCreated.
 */
package com.elvivik.android.fragment.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.markers.MarkerResources;

public class StoreMapFragment2 extends SupportMapFragment {

    /**
     * Zoom 12 is the initial wide view and zoom 15 the final close view. The zoom-in animation is
     * posted 50 ms after the marker is placed.
     */
    private static final int DEFAULT_MAP_ZOOM_LEVEL = 12;
    private static final int MAP_ZOOM_LEVEL = 15;
    private static final int ZOOM_POST_DELAY = 50;
    private static final String KEY_MAP_ANIMATED = "key_map_animated";

    private TargetLocation mStoreData;
    /**
     * True once the zoom-in animation has run. It is saved and restored so a rebuilt fragment
     * skips the animation.
     */
    boolean mMapAnimated;

    private final Runnable mAnimateMapCallback = new Runnable() {
        @Override
        public void run() {
            getMap().animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));
            mMapAnimated = true;
        }
    };

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The Maps SDK is initialized on attach, before the map is used.
        MapsInitializer.initialize(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMapAnimated = savedInstanceState.getBoolean(KEY_MAP_ANIMATED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_MAP_ANIMATED, mMapAnimated);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getMap() != null) {
            // All gestures and on-map controls are turned off, so the map only changes through
            // this class.
            getMap().getUiSettings().setAllGesturesEnabled(false);
            getMap().getUiSettings().setZoomControlsEnabled(false);
            getMap().getUiSettings().setCompassEnabled(false);
            getMap().getUiSettings().setMyLocationButtonEnabled(false);
            if (mStoreData != null) {
                updateLocationTearDrop(mStoreData);
            }
            // Listeners are wired only if the parent implements them. Otherwise taps are not
            // handled.
            if (getParentFragment() instanceof OnMapClickListener) {
                getMap().setOnMapClickListener((OnMapClickListener) getParentFragment());
            }
            if (getParentFragment() instanceof OnMarkerClickListener) {
                getMap().setOnMarkerClickListener((OnMarkerClickListener) getParentFragment());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending zoom animation so it does not run after the view is torn down.
        getView().removeCallbacks(mAnimateMapCallback);
        if (getMap() != null) {
            getMap().setOnMapClickListener(null);
            getMap().setOnMarkerClickListener(null);
        }
    }

    public void updateLocationTearDrop(TargetLocation storeData) {
        // Without a map, only the last store passed is kept, and it is drawn in onViewCreated.
        if (getMap() == null) {
            mStoreData = storeData;
        }
        else {
            // Clears the map first so that only this store's marker is shown.
            getMap().clear();

            double latitude = storeData.getAddress().getLatitude();
            double longitude = storeData.getAddress().getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            int markerid = MarkerResources.getMarkerResource(storeData,
                    StoreManager.getCurrentMyStore(getActivity()));

            getMap().addMarker(new MarkerOptions().position(latLng).icon(
                    BitmapDescriptorFactory.fromResource(markerid)));

            // Example: the first call jumps to zoom 12 and animates to 15 about 50 ms later. After
            // that, or after a restore with the flag set, the camera jumps straight to 15.
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                    mMapAnimated ? MAP_ZOOM_LEVEL : DEFAULT_MAP_ZOOM_LEVEL));

            if (!mMapAnimated) {
                // Removing before posting leaves at most one pending animation when calls come in
                // quick succession.
                getView().removeCallbacks(mAnimateMapCallback);
                getView().postDelayed(mAnimateMapCallback, ZOOM_POST_DELAY);
            }
        }
    }

    /**
     * Reuses the fragment already in container id, or adds a new one if none exists.
     */
    public static StoreMapFragment2 addIfNecessary(FragmentManager fm, int id) {
        StoreMapFragment2 fragment = (StoreMapFragment2) fm.findFragmentById(id);
        if (fragment == null) {
            fragment = new StoreMapFragment2();
            fm.beginTransaction().add(id, fragment).commit();
        }
        return fragment;
    }
}
