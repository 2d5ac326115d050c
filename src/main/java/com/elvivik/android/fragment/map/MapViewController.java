/*
 * Drives the map side of a store finder for its owning StoresBaseFragment. init builds a starting
 * camera from the last cached location, attaches a map child fragment, and keeps references to the
 * map host, map progress and header progress views. The owner then calls the show/hide, progress,
 * marker, camera and padding methods. These use the kept references, so init must run first and
 * none of them may run after destroy nulls them. doAnimate is raised when results arrive and
 * cleared by the next showHost or hideHost, so only the first reveal after a result animates.
 */
package com.elvivik.android.fragment.map;

import android.content.res.Resources;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

public class MapViewController {

    private final static float INIT_ZOOM_LEVEL = 9.9f;

    final StoresBaseFragment mFragment;

    private View mHeaderProgressBar;
    private View mMapProgressContainer;
    private View mMapHost;
    private StoreListMapFragment mMapFragment;
    /**
     * Set by showStoresOrError and passed to showContainer by the next showHost, which then clears
     * it; hideHost clears it too.
     */
    private boolean doAnimate;

    public MapViewController(final StoresBaseFragment fragment) {
        mFragment = fragment;
    }

    void init(final ViewGroup root) {
        if (!VersionUtils.hasJellyBean()) {
            // Before Jelly Bean, request a transparent region for the map's parent view
            root.requestTransparentRegion(ViewUtils.getParentView(root.findViewById(R.id.mapview)));
        }

        // Null when no location has been cached yet, which selects the fixed default target below.
        LatLng center = MapUtils.newLatLngFromDoubles(LastLocationCache.INSTANCE.getLastLatLng());

        if (center == null) {
            center = MapUtils.MINNEAPOLIS_TARGET_LOCATION;
        }

        final CameraPosition position = new CameraPosition.Builder().target(center).zoom(INIT_ZOOM_LEVEL).build();

        // The map lives in the owning fragment's child fragment manager, and the returned fragment
        // receives all later marker, camera and padding calls.
        mMapFragment = StoreListMapFragment.addIfNecessary(getChildFragmentManager(), R.id.mapview, position);
        mMapHost = root.findViewById(R.id.mapviewHost);
        // Looked up inside the host rather than the root, so this progress view belongs to the map
        // host.
        mMapProgressContainer = mMapHost.findViewById(R.id.mapProgressContainer);
        mHeaderProgressBar = root.findViewById(R.id.storesProgressBar);
    }

    void reset() {

    }

    void showHost() {
        mFragment.showContainer(mMapHost, true, doAnimate);
        doAnimate = false;
    }

    void hideHost() {
        mMapHost.setVisibility(View.GONE);
        doAnimate = false;
    }

    void showProgress(final boolean isMapHost) {
        if (isMapHost) {
            mMapProgressContainer.setVisibility(View.VISIBLE);
        }
        else {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
        }
    }

    void hideProgress(final boolean isMapHost) {
        if (isMapHost) {
            mMapProgressContainer.setVisibility(View.GONE);
        }
        else {
            mHeaderProgressBar.setVisibility(View.GONE);
        }
    }

    void destroy() {
        mHeaderProgressBar = null;
        mMapProgressContainer = null;
        mMapHost = null;
        mMapFragment = null;
    }

    /**
     * An error toast appears only when animate is true and the list is empty. Markers are replaced
     * in every case, so an empty result clears the map.
     */
    void showStoresOrError(final List<TargetLocation> result, final String errorMessage, final String queryDisplay,
            final boolean animate, final boolean isSearchArea) {
        if (animate && result.isEmpty()) {
            showError(errorMessage, false);
        }
        doAnimate = true;

        mMapFragment.replaceMarkers(result, queryDisplay, animate, isSearchArea);
    }

    void showError(final String errorMessage, final boolean animate) {
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * newLatLng moves only the center and keeps the current zoom. animate is passed through to the
     * map fragment.
     */
    void animateTo(final Location location, final boolean animate) {
        final CameraUpdate update = CameraUpdateFactory.newLatLng(MapUtils.newLatLngFromLocation(location));
        mMapFragment.animateCamera(update, animate);
    }

    void animateTo(final TargetLocation location, final boolean animate) {
        final CameraUpdate update = CameraUpdateFactory.newLatLng(MapUtils.newLatLngFromTargetLocation(location));
        mMapFragment.animateCamera(update, animate);
    }

    /**
     * Recompute after a filter or list overlay opens or closes. For example, a 300px pane with a
     * 16px margin gives setPadding(0, headerHeight, 316, 0).
     */
    void updateMapPadding() {
        mMapFragment.setPadding(0, getTopPadding(), getRightPadding(), 0);
    }

    private int getTopPadding() {
        return getResources().getDimensionPixelSize(R.dimen.header_height);
    }

    /*
     * While the filter or list overlay is showing, the right padding is the overlay's width plus its right margin;
     * otherwise it is zero.
     */
    private int getRightPadding() {
        return mFragment.isFilterOverlayShowing() || mFragment.isListOverlayShowing() ? getResources()
                .getDimensionPixelSize(R.dimen.filter_pane_width) + getResources().getDimensionPixelSize(R.dimen.filter_pane_right_margin) : 0;
    }

    /**
     * These helpers resolve through the owning fragment, so they give useful results only while it
     * is attached.
     */
    private FragmentActivity getActivity() {
        return mFragment.getActivity();
    }

    private FragmentManager getChildFragmentManager() {
        return mFragment.getChildFragmentManager();
    }

    private Resources getResources() {
        return mFragment.getResources();
    }
}
