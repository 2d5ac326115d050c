/*
 * Holds typed references to the views of the product map section, all looked up once from a parent
 * view. Because of the casts, each id has to match a view of the expected type in the inflated
 * layout.
 */
package com.elvivik.android.fragment.products;

import android.view.View;
import android.widget.TextView;

import com.torreria.maps.PIMapView;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.android.view.Slider;
import com.elvivik.ui.R;

/**
 * Holds references to the views of the store map section.
 */
class MapViews {

    public final Slider slider;
    public final View gripperGroup;
    public final TextView availableTitle;
    public final TextView aisle;
    public final ZoneSelector zoneSelector;
    public final View scrollableContentWrapper;
    public final View mapProgress;
    public final View mapError;
    public final PIMapView map;

    /**
     * Each lookup searches below the given parent, so the parent has to contain the whole map
     * section; any id not found leaves its field null.
     */
    public MapViews(final View parent) {
        slider = (Slider) parent.findViewById(R.id.pdp_map_slider);
        gripperGroup = parent.findViewById(R.id.store_map_gripper);
        availableTitle = (TextView) parent.findViewById(R.id.map_gripper_title);
        aisle = (TextView) parent.findViewById(R.id.map_gripper_aisle);
        zoneSelector = (ZoneSelector) parent.findViewById(R.id.map_zone_selector);
        scrollableContentWrapper = parent.findViewById(R.id.pdp_scrollable_content_wrapper);
        mapProgress = parent.findViewById(R.id.map_progress);
        mapError = parent.findViewById(R.id.map_error);
        map = (PIMapView) parent.findViewById(R.id.pi_map);
    }
}
