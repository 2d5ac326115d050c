/*
 * Finds the store map panel's views in an inflated root and holds them in final fields, set once
 * in the constructor: an outer container, a gripper group with its chevron indicator and title,
 * and the map area with its zone selector, progress, error and map views.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.torreria.maps.PIMapView;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.view.InvertingChevronView;
import com.elvivik.ui.R;

class StoreMapViews {
	public final ViewGroup listMapContainer;
	public final View gripperGroup;
	public final InvertingChevronView gripperIndicator;
	public final TextView gripperStoreName;
	public final ViewGroup mapContainer;
	public final ZoneSelector zoneSelector;
	public final View mapProgress;
	public final View mapError;
	public final PIMapView map;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StoreMapViews(View root) {
		listMapContainer = (ViewGroup) root.findViewById(R.id.list_map_container);
		gripperGroup = root.findViewById(R.id.store_map_gripper);
		// setMotionEventSplittingEnabled exists from Honeycomb on, hence the version check;
		// disabling it keeps a multi-touch gesture from being split across the gripper's sibling
		// views.
		if (VersionUtils.hasHoneycomb()) {
			ViewParent parent = gripperGroup.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).setMotionEventSplittingEnabled(false);
			}
		}
		// Both are looked up inside the gripper group, not the whole root, so they must be its
		// descendants.
		gripperIndicator = (InvertingChevronView) gripperGroup.findViewById(R.id.gripper_indicator);
		gripperStoreName = (TextView) gripperGroup.findViewById(R.id.title);

		mapContainer = (ViewGroup) root.findViewById(R.id.pi_map_container);
		zoneSelector = (ZoneSelector) root.findViewById(R.id.map_zone_selector);
		mapProgress = root.findViewById(R.id.map_progress);
		mapError = root.findViewById(R.id.map_error);
		map = (PIMapView) root.findViewById(R.id.pi_map);
	}
}
