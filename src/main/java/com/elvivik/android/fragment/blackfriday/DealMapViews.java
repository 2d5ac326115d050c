/*
 * Looks up the map-related views once from the inflated deal layout. DealDetailFragment builds it
 * in onCreateView only when a deal and its products exist, and DealMapViewManager reaches these
 * fields through the fragment, checking for null first.
 */
package com.elvivik.android.fragment.blackfriday;

import android.view.View;
import android.view.ViewGroup;

import com.torreria.maps.PIMapView;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.ui.R;

/**
 * Collection for Map views.
 */
final class DealMapViews {

    /** top most fragment instance. */
    final DealDetailFragment fragment;

    public final ViewGroup mapContainer;
    public final ZoneSelector zoneSelector;
    /**
     * setMapLoadState shows one of mapProgress, map or mapError and hides the other two.
     */
    public final View mapProgress;
    public final View mapError;
    public final PIMapView map;

    public DealMapViews(final DealDetailFragment fragment, View view) {
        this.fragment = fragment;

        mapContainer = (ViewGroup) view.findViewById(R.id.pi_map_container);
        zoneSelector = (ZoneSelector) view.findViewById(R.id.map_zone_selector);
        mapProgress = view.findViewById(R.id.map_progress);
        mapError = view.findViewById(R.id.map_error);
        map = (PIMapView) view.findViewById(R.id.pi_map);
    }

}
