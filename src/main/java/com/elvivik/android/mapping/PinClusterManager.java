package com.elvivik.android.mapping;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapOverlay;
import com.torreria.maps.PIMapOverlayItem;
import com.torreria.maps.PIMapOverlayItemOptions;
import com.torreria.maps.PIMapVenueZone;
import com.torreria.maps.PIMapView;
import com.torreria.maps.PointInsideMapOverlay;
import com.torreria.maps.Projection;
import com.elvivik.android.TargetApplication;
import com.elvivik.ui.R;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Queue;

/**
 * Groups product pins by map position. Groups of two or more get a stack marker showing the count.
 * Repeated taps in the same area cycle through every product under them.
 */
public class PinClusterManager implements PIMapView.OnZoomChangedListener, MappingStateListener {

    protected final float mStackLabelTextSize;

    protected final int mStackSelectedTextColor;

    protected final int mStackUnselectedTextColor;

    protected final float mStackSelectedTextBottomOffset;

    protected PIMapView mMapView;

    /**
     * UUID of the current zone on the map.
     */
    protected String mMapZone;

    /**
     * Pin groups keyed by {@link PinGroup#createKey(int, int)}. This map is used to find the
     * groups within a tapped area.
     */
    protected NavigableMap<Long, PinGroup> mPinGroups;

    /**
     * An index of pins and their group by pin position.
     */
    protected PinGroup[] mPositionGroupIndex;

    protected ProductSelectionModel<?> mMappingController;

    /**
     * Layer that shows the "unselected" pin state for single pins.
     */
    protected PinOverlayLayer mUnselectedLayer;

    /**
     * Layer that shows the "unselected" pin state for stacks, which always have labels.
     */
    protected PinOverlayLayer mUnselectedStacksLayer;

    protected PinOverlayLayer mSelectedLayer;

    /**
     * Position whose overlay item currently sits in the selected layer, or -1 for none. It indexes
     * mPositionGroupIndex.
     */
    protected int mDisplayedSelectedPosition = -1;

    /**
     * Half the tap cluster width, in screen pixels. For example, a 48 px width gives a 24 px
     * radius.
     */
    private final int mClusterRadiusPixels;

    /**
     * Product positions within the last tapped cluster, cycled through on each tap.
     */
    private Queue<Integer> mTapCluster = new ArrayDeque<>();

    /**
     * Null forces the next tap to build a new cluster.
     */
    private Rect mTapClusterBounds = null;

    public PinClusterManager(final ProductSelectionModel<?> mappingController) {
        Resources res = TargetApplication.getInstance().getResources();

        mClusterRadiusPixels = res.getDimensionPixelSize(R.dimen.pi_map_tap_cluster_width) / 2;

        mStackLabelTextSize = res.getDimension(R.dimen.pi_map_stack_label_text_size);
        mStackUnselectedTextColor = res.getColor(R.color.pi_map_pin_stack_text);
        mStackSelectedTextColor = res.getColor(R.color.pi_map_pin_stack_text_selected);

        mStackSelectedTextBottomOffset = res
                .getDimension(R.dimen.pi_map_stack_label_text_selected_center_bottom_offset);
        mMappingController = mappingController;
    }

    public void attachToMap(final PIMapView mapView) {
        mMapView = mapView;

        // This replaces any overlays already on the map view with the three pin layers, in a fixed
        // order.
        List<PIMapOverlay> overlayItems = mMapView.getOverlays();
        overlayItems.clear();
        overlayItems.add(mUnselectedLayer);
        overlayItems.add(mUnselectedStacksLayer);
        overlayItems.add(mSelectedLayer);

        PIMapVenueZone currentZone = mapView.getCurrentZone();
        mMapZone = currentZone != null ? currentZone.getZoneUUID() : null;

        mMapView.setOnZoomChangedListener(this);
        rebuildPins();
    }

    public void detachMap() {
        mMapView = null;
    }

    @Override
    public void onZoomChanged(final float zoom) {
        // Zoom changed, so the tap cluster no longer matches the screen area.
        clearTapCluster();
    }

    protected void clearTapCluster() {
        mTapCluster.clear();
        mTapClusterBounds = null;
    }

    @Override
    public void onMappingStateUpdate(final int state) {
        // Handle building the pin cache when the mapping controller changes state.

        if (state == 0) {
            updateDisplayedSelectedPosition();
        } else {
            rebuildPins();
        }
    }

    protected void rebuildPins() {
        mUnselectedLayer.clear();
        mUnselectedStacksLayer.clear();
        mSelectedLayer.clear();

        // The old overlay items were just cleared, so updateDisplayedSelectedPosition must not try
        // to move one back.
        mDisplayedSelectedPosition = -1;

        // Positions in the old cluster belong to groups that are about to be replaced.
        clearTapCluster();

        buildPinGroups();

        buildOverlayItemsForPinGroups();

        updateDisplayedSelectedPosition();
    }

    /**
     * Hook that fills mPinGroups and mPositionGroupIndex. rebuildPins calls it before overlay
     * items are created.
     */
    protected void buildPinGroups() {

    }

    protected void buildOverlayItemsForPinGroups() {
        for (Map.Entry<Long, PinGroup> entry : mPinGroups.entrySet()) {
            PinGroup group = entry.getValue();
            PIMapOverlayItem overlayItem = createNewOverlayItem(group.location, group.size());

            group.overlayItem = overlayItem;

            // Single pins go to the single-pin layer. Groups of two or more go to the stack layer
            // with a count marker.
            if (group.size() < 2) {
                mUnselectedLayer.addOverlay(overlayItem);
            } else {
                mUnselectedStacksLayer.addOverlay(overlayItem);
            }
        }
    }

    protected void updateDisplayedSelectedPosition() {
        PIMapOverlayItem oldOverlayItem = null;

        if (mDisplayedSelectedPosition != -1) {
            PinGroup oldGroup = mPositionGroupIndex[mDisplayedSelectedPosition];

            if (oldGroup != null) {
                oldOverlayItem = oldGroup.overlayItem;
            }

            if (oldOverlayItem != null) {
                mSelectedLayer.removeOverlay(oldOverlayItem);

                // The previously selected item goes back to its unselected layer. A stack also
                // gets its centered, unselected count marker back.
                if (oldGroup.size() < 2) {
                    mUnselectedLayer.addOverlay(oldOverlayItem);
                } else {
                    mUnselectedStacksLayer.addOverlay(oldOverlayItem);
                    oldOverlayItem.setMarker(createStackDrawable(oldGroup.size(), false),
                            PointInsideMapOverlay.MarkerBoundOptions.BOUND_CENTER);
                }
            }
        }

        // -1 from the model means nothing is selected, so no pin is highlighted.
        mDisplayedSelectedPosition = mMappingController.getSelectedPosition();

        if (mDisplayedSelectedPosition != -1) {
            PinGroup newGroup = mPositionGroupIndex[mDisplayedSelectedPosition];
            PIMapOverlayItem newOverlayItem = null;

            if (newGroup != null) {
                newOverlayItem = newGroup.overlayItem;
            }

            if (newOverlayItem != null) {

                if (newGroup.size() < 2) {
                    mUnselectedLayer.removeOverlay(newOverlayItem);
                } else {
                    // A selected stack is redrawn with the selected count marker, anchored at its
                    // bottom centre.
                    mUnselectedStacksLayer.removeOverlay(newOverlayItem);
                    newOverlayItem.setMarker(createStackDrawable(newGroup.size(), true),
                            PointInsideMapOverlay.MarkerBoundOptions.BOUND_CENTER_BOTTOM);
                }

                mSelectedLayer.addOverlay(newOverlayItem);

                // The map only pans while a map is attached. detachMap sets it to null.
                if (mMapView != null) {
                    mMapView.getController().animateTo(newOverlayItem.getOptions().getLocation());
                }
            }
        }
    }

    public boolean onTap(final PILocation location, final PIMapView mapView) {
        int x = location.x;
        int y = location.y;

        // A tap outside the current bounds builds a new cluster. A tap inside cycles through the
        // existing one.
        if (mTapClusterBounds == null || !mTapClusterBounds.contains(x, y)) {
            createTapCluster(x, y, mapView);
        }

        // The head is moved to the tail, so successive taps step through the cluster. For example,
        // [3, 5, 7] selects 3, then 5, then 7, then 3 again.
        Integer tapProductPosition = mTapCluster.poll();

        if (tapProductPosition != null) {
            mTapCluster.add(tapProductPosition);

            mMappingController.setSelectedPosition(tapProductPosition);
        }

        // The tap is always consumed, even when the cluster is empty.
        return true;
    }

    /**
     * Clear the tap cluster and fill it with the items within the cluster bounds around the tap,
     * rotated so that the first item of the last group found within the bounds is at the head.
     *
     * @param x         X coordinate where tapping took place.
     * @param y         Y coordinate where tapping took place.
     * @param mapView   Map view that carries information about the map.
     */
    private void createTapCluster(final int x, final int y, final PIMapView mapView) {
        mTapCluster.clear();

        // Convert the cluster radius from screen pixels to map coordinates.
        final PointF center = new PointF();
        final PointF edge = new PointF();
        final Projection projection = mapView.getAbstractProjection();

        // The difference between the map points for screen (0, 0) and (r, r) gives the radius in
        // map units at the current zoom. This is why a zoom change clears the cluster.
        projection.getMapPoint(0, 0, center);
        projection.getMapPoint(mClusterRadiusPixels, mClusterRadiusPixels, edge);

        int pixelWidth = (int) (edge.x - center.x);
        int pixelHeight = (int) (edge.y - center.y);
        PinGroup whiteListCluster = null;

        mTapClusterBounds = new Rect();
        mTapClusterBounds.left = x - pixelWidth;
        mTapClusterBounds.right = x + pixelWidth;
        mTapClusterBounds.top = y - pixelHeight;
        mTapClusterBounds.bottom = y + pixelHeight;

        // Filter the cluster area.
        Long lowerBound = PinGroup.createKey(mTapClusterBounds.left, mTapClusterBounds.top);
        // Keys sort by x first, then y. The sub-map therefore takes every x from left to right,
        // but limits y only at the two ends, so the contains check below filters the rest.
        Long upperBound = PinGroup.createKey(mTapClusterBounds.right, mTapClusterBounds.bottom);

        for (PinGroup group : mPinGroups.subMap(lowerBound, true, upperBound, true).values()) {
            if (mTapClusterBounds.contains(group.x, group.y)) {
                mTapCluster.addAll(group);

                // A group compared with its own coordinates always matches, so this keeps the last
                // group found inside the bounds.
                if (group.isSameLocationAs(group.x, group.y)) {
                    whiteListCluster = group;
                }
            }
        }

        if (whiteListCluster != null && !whiteListCluster.isEmpty()) {
            int expectedFirst = whiteListCluster.get(0);
            // Limits the rotation to one full cycle in case the expected position is missing.
            int loopCount = mTapCluster.size();

            for (int i = 0; i < loopCount; i++) {
                if (mTapCluster.peek() == expectedFirst) {
                    break;
                }

                mTapCluster.add(mTapCluster.poll());
            }
        }
    }

    /**
     * Create a {@link com.torreria.maps.PIMapOverlayItem} at the given {@link PILocation} to be
     * used to construct new pins.
     *
     * @param location  Non-null Point Inside location.
     * @param count     The number of items at the location; more than one gets a stack marker.
     * @return An single pin overlay item at the given location.
     */
    private PIMapOverlayItem createNewOverlayItem(final PILocation location, final int count) {
        PIMapOverlayItemOptions options = new PIMapOverlayItemOptions.Builder()
                .location(location)
                .zoneIndex(0)
                .build();

        PIMapOverlayItem item = new PIMapOverlayItem(options);

        // Single pins get no marker of their own here.
        if (count > 1) {
            item.setMarker(createStackDrawable(count, false),
                    PointInsideMapOverlay.MarkerBoundOptions.BOUND_CENTER);
        }

        return item;
    }

    protected Drawable createStackDrawable(final int count, final boolean selected) {
        TextDrawable countDrawable = new TextDrawable();
        countDrawable.setText(Integer.toString(count));
        countDrawable.setTextColor(selected ? mStackSelectedTextColor : mStackUnselectedTextColor);
        countDrawable.setTextSize(mStackLabelTextSize);

        if (selected) {
            countDrawable.setCenterOffsetFromBottom(mStackSelectedTextBottomOffset);
        } else {
            countDrawable.setCenterVertical(true);
        }

        int resId = selected ? R.drawable.pi_map_pin_stack_selected : R.drawable.pi_map_pin_stack;
        Drawable baseDrawable =
                TargetApplication.getInstance().getResources().getDrawable(resId);

        LayerDrawable stackDrawable = new LayerDrawable(
                new Drawable[]{baseDrawable, countDrawable});
        // Add 0.5f to round.
        int pivotX = (int) (stackDrawable.getIntrinsicWidth() / 2.0f + 0.5f);
        int pivotY = (int) (stackDrawable.getIntrinsicHeight() / 2.0f + 0.5f);

        stackDrawable.setBounds(-pivotX, -pivotY, pivotX, pivotY);
        return stackDrawable;
    }
}
