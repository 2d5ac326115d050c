/*
 * Looks up the map container, zone selector, progress, error and map views once per inflated ad
 * layout. BlackFridayMapViewManager checks this holder for null before every use, since the
 * fragment creates it in onViewCreated and clears it in onDestroyView.
 */
package com.elvivik.android.fragment.blackfriday;

import android.view.View;
import android.view.ViewGroup;

import com.torreria.maps.PIMapView;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.ui.R;

final class MapViews {

    final BlackFridayAdFragment fragment;

    public final ViewGroup mapContainer;

    public final ZoneSelector zoneSelector;

    public final View mapProgress;

    public final View mapError;

    public final PIMapView map;

    public MapViews(BlackFridayAdFragment fragment, View v) {
        this.fragment = fragment;

        // Each cast needs the view under that id to be of the cast type, or a ClassCastException
        // is thrown here.
        mapContainer = (ViewGroup) v.findViewById(R.id.pi_map_container);
        zoneSelector = (ZoneSelector) v.findViewById(R.id.map_zone_selector);
        mapProgress = v.findViewById(R.id.map_progress);
        mapError = v.findViewById(R.id.map_error);
        map = (PIMapView) v.findViewById(R.id.pi_map);
    }
}
