/*
 * Drives the map panel above the shopping list through the mapping fragment base class, writing
 * all of its visual changes into the owning ShoppingListFragment's map views. A gripper tap either
 * commits pending deletes first or toggles the panel's open state; opening reshapes the list,
 * header and adapter around the map. Every view access checks that fragment.mMapViews exists, so
 * calls that arrive before the views are built or after they are gone change no views. mOpen holds
 * the current panel state and gates both the animation and the tracking call.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.torreria.maps.PIMapView;
import com.elvivik.android.mapping.AbstractProductMapFragment;
import com.elvivik.android.mapping.ProductLocator;
import com.elvivik.android.mapping.ProductSelectionModel;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

class MapGripperController extends AbstractProductMapFragment implements View.OnClickListener {
    final ShoppingListFragment fragment;
    private boolean mOpen;
    /**
     * Delay before the indicator animates toward closed, so the close motion starts 300 ms after
     * the change while opening starts at once.
     */
    private final long CLOSE_DELAY_MS = 300;

    public MapGripperController(ShoppingListFragment fragment, ProductLocator locator, ProductSelectionModel productSelectionModel) {
        super(locator, productSelectionModel);
        this.fragment = fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the map from the state reported by isOpen before wiring clicks, so a recreated
        // view matches the panel state already held.
        fragment.setMapSize(isOpen());
        fragment.mMapViews.gripperGroup.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setUpLayoutTransition() {
        // Only on ICS and later, and only when the container exists; the transition animates
        // layout changes of the children of listMapContainer but not of its parents, because
        // setAnimateParentHierarchy is false.
        if (VersionUtils.hasICS() && fragment.mMapViews != null && fragment.mMapViews.listMapContainer != null) {
            LayoutTransition transition = new LayoutTransition();
            transition.setAnimateParentHierarchy(false);
            fragment.mMapViews.listMapContainer.setLayoutTransition(transition);
        }
    }

    @Override
    protected void setMapViewsVisible(boolean visible) {
        if (fragment.mMapViews != null) {
            fragment.mMapViews.gripperGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The map container shows only when the views are visible and the panel is open; for
            // example visible true with mOpen false shows the gripper but keeps the map GONE.
            fragment.mMapViews.mapContainer.setVisibility(visible && mOpen ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setStoreName(String storeName) {
        if (fragment.mMapViews != null) {
            fragment.mMapViews.gripperStoreName.setText(storeName);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setMapViewOpen(boolean open) {
        // Passing the current state returns at once, so tracking and animations run once per real
        // change.
        if (open != mOpen) {
            mOpen = open;
            ShoppingListHelper.trackMapOpenAsync(open);
            // mOpen and the tracking call update even without views; only the view changes below
            // are skipped in that case.
            if (fragment.mMapViews != null) {
                fragment.mViews.adapter.getPendingDeleteManager().setMapOpen(open);
                float openFraction = open ? 1f : 0f;
                if (VersionUtils.hasHoneycomb()) {
                    // Animates the indicator's position property to 1 for open or 0 for closed,
                    // which relies on the same setPosition setter the pre-Honeycomb branch calls
                    // directly.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.mMapViews.gripperIndicator, "position", openFraction);
                    if (!open) {
                        animator.setStartDelay(CLOSE_DELAY_MS);
                    }
                    animator.start();
                } else {
                    fragment.mMapViews.gripperIndicator.setPosition(openFraction);
                }
                fragment.mMapViews.mapContainer.setVisibility(open ? View.VISIBLE : View.GONE);
                // Each of these follows the same open flag, so list height, filtering, the
                // next-stop header and mini-list mode all switch together with the map.
                fragment.updateWisState(open);
                fragment.updateListHeight(open);
                fragment.setListFiltered(open);
                fragment.setNextStopHeaderVisible(open);
                fragment.mViews.adapter.setInMiniListMode(open);
            }
        }
    }

    @Override
    protected void setMapLoadState(int state) {
        if (fragment.mMapViews != null) {
            // The loading, loaded and error states show the progress, map and error views
            // respectively; any other value leaves them unchanged.
            switch (state) {
                case STATE_LOADING:
                    ViewUtils.showFirstAndHideOthers(fragment.mMapViews.mapProgress, fragment.mMapViews.map, fragment.mMapViews.mapError);
                    break;
                case STATE_LOADED:
                    ViewUtils.showFirstAndHideOthers(fragment.mMapViews.map, fragment.mMapViews.mapProgress, fragment.mMapViews.mapError);
                    break;
                case STATE_LOAD_ERROR:
                    ViewUtils.showFirstAndHideOthers(fragment.mMapViews.mapError, fragment.mMapViews.map, fragment.mMapViews.mapProgress);
                    break;
            }
        }
    }

    @Override
    protected PIMapView getMapView() {
        // Null while the fragment has no map views, so callers must handle a missing map.
        return fragment.mMapViews != null ? fragment.mMapViews.map : null;
    }

    @Override
    protected ZoneSelector getZoneSelector() {
        return fragment.mMapViews != null ? fragment.mMapViews.zoneSelector : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_map_gripper:
                // Pending deletes are committed first
                if (fragment.mViews.adapter.getNumPendingDeletions() > 0) {
                    fragment.mPendingAction = 8;
                    fragment.commitPendingDeletes();
                } else {
                    handleGripperClick();
                }
                break;
        }
    }

    protected void handleGripperClick() {
        // Sets mActionHint to 9, then installs the layout transition before the open state changes
        // so the resulting layout changes animate.
        fragment.mActionHint = 9;
        setUpLayoutTransition();
        // Open it if its closed
        boolean open = !isOpen();
        setOpen(open);
        // Map size follows the new state right after setOpen, using the same flag.
        fragment.setMapSize(open);
        // Opening makes the selected item the sort item; closing clears the sort item with -1.
        if (open) {
            fragment.mViews.adapter.makeSelectedItemSortItem();
        } else {
            fragment.mViews.adapter.setSortItem(-1);
        }
    }
}
