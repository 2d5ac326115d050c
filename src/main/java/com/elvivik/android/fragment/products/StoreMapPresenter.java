/*
 * Connects the product map logic of AbstractProductMapFragment to the slider, gripper, map and
 * status views held in the MapProductFragment's mMapViews. In onViewCreated it registers itself as
 * the gripper's click listener and as the slider's drawer and scroll listener, and it removes all
 * four listeners in onDestroyView. Slider events are fed back through setOpen, while the base
 * class's open, visibility and load-state requests are applied to the views here. During a drag,
 * the mMoving flag stops setMapViewOpen from starting an animation, and the slider content gets an
 * opaque background, which is cleared once the drawer has fully opened.
 */
package com.elvivik.android.fragment.products;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torreria.maps.PIMapView;
import com.elvivik.android.mapping.AbstractProductMapFragment;
import com.elvivik.android.mapping.ProductLocator;
import com.elvivik.android.mapping.ProductSelectionModel;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.DrawerClosedListener;
import com.elvivik.android.view.DrawerOpenedListener;
import com.elvivik.android.view.ScrollListener;
import com.elvivik.android.view.Slider;
import com.elvivik.ui.R;

/**
 * Drives the store map slider views held by {@link MapProductFragment}.
 */
class StoreMapPresenter extends AbstractProductMapFragment implements View.OnClickListener, DrawerClosedListener, DrawerOpenedListener,
        ScrollListener {

    /**
     * True from the start to the end of a slider drag; read by setMapViewOpen.
     */
    private boolean mMoving;

    /**
     * Source of every view this presenter drives, read through its mMapViews field on each call
     * rather than cached.
     */
    final MapProductFragment mapProductFragment;

    public StoreMapPresenter(MapProductFragment mapProductFragment, ProductLocator productLocator, ProductSelectionModel selectionModel) {
        super(productLocator, selectionModel);
        this.mapProductFragment = mapProductFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // map views set up
        mapProductFragment.mMapViews.gripperGroup.setOnClickListener(this);
        mapProductFragment.mMapViews.slider.setOnDrawerOpenListener(this);
        mapProductFragment.mMapViews.slider.setOnDrawerCloseListener(this);
        mapProductFragment.mMapViews.slider.setOnDrawerScrollListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared after the base teardown so the slider and gripper keep no reference to this
        // presenter.
        mapProductFragment.mMapViews.gripperGroup.setOnClickListener(null);
        mapProductFragment.mMapViews.slider.setOnDrawerOpenListener(null);
        mapProductFragment.mMapViews.slider.setOnDrawerCloseListener(null);
        mapProductFragment.mMapViews.slider.setOnDrawerScrollListener(null);
    }

    @Override
    public void onScrollStarted() {
        mMoving = true;

        // give the slider content an opaque background while it moves
        Resources res = mapProductFragment.mMapViews.slider.getResources();

        mapProductFragment.mMapViews.slider.getContent().setBackgroundColor(res.getColor(R.color.content_bg));
        // The scrollable content is made visible while dragging and hidden again in
        // onDrawerOpened.
        mapProductFragment.mMapViews.scrollableContentWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrolling(int aleft) {
    }

    @Override
    public void onScrollEnded() {
        mMoving = false;
    }

    @Override
    public void onDrawerOpened() {
        // Records the open state reported by the slider itself.
        setOpen(true);

        mapProductFragment.mMapViews.scrollableContentWrapper.setVisibility(View.INVISIBLE);

        // clear the content background again
        mapProductFragment.mMapViews.slider.getContent().setBackgroundResource(0);
    }

    @Override
    public void onDrawerClosed() {
        setOpen(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setMapViewsVisible(boolean visible) {
        // Ignored while mMapViews is null; setMapViewOpen, setMapLoadState, getMapView and
        // getZoneSelector apply the same guard.
        if (mapProductFragment.mMapViews != null) {
            final int visibility = visible ? View.VISIBLE : View.GONE;
            mapProductFragment.mMapViews.slider.setVisibility(visibility);

            // move the scrollable content below the gripper while the slider is shown
            final Resources res = mapProductFragment.mMapViews.slider.getResources();
            // Example: when the slider is shown, the top margin equals the gripper height
            // dimension, so the content starts below the gripper; when it is hidden, the margin is
            // 0. requestLayout is needed because changing the params object alone does not lay the
            // view out again.
            final int zoomViewTopMargin = (visible) ? res.getDimensionPixelOffset(R.dimen.pdp_store_map_gripper_height) : 0;
            final ViewGroup.MarginLayoutParams zoomViewParams = (ViewGroup.MarginLayoutParams) mapProductFragment.mMapViews.scrollableContentWrapper.getLayoutParams();
            zoomViewParams.topMargin = zoomViewTopMargin;
            mapProductFragment.mMapViews.scrollableContentWrapper.requestLayout();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setStoreName(String name) {
    }

    @Override
    protected void setMapViewOpen(boolean open) {
        if (mapProductFragment.mMapViews != null) {
            Slider slider = mapProductFragment.mMapViews.slider;
            // No animation is started mid-drag, and none is started when the slider is already in
            // the requested state, so repeated requests change nothing.
            if (!mMoving) {
                if (open && !slider.isOpened()) {
                    slider.animateOpen();
                } else if (!open && slider.isOpened()) {
                    slider.animateClose();
                }
            }
        }
    }

    @Override
    protected void setMapLoadState(int state) {
        if (mapProductFragment.mMapViews != null) {
            // Each load state shows one view and hides the other two. Any other value leaves all
            // three unchanged.
            switch (state) {
                case STATE_LOADING:
                    ViewUtils.showFirstAndHideOthers(mapProductFragment.mMapViews.mapProgress, mapProductFragment.mMapViews.map, mapProductFragment.mMapViews.mapError);
                    break;
                case STATE_LOADED:
                    ViewUtils.showFirstAndHideOthers(mapProductFragment.mMapViews.map, mapProductFragment.mMapViews.mapProgress, mapProductFragment.mMapViews.mapError);
                    break;
                case STATE_LOAD_ERROR:
                    ViewUtils.showFirstAndHideOthers(mapProductFragment.mMapViews.mapError, mapProductFragment.mMapViews.map, mapProductFragment.mMapViews.mapProgress);
                    break;
            }
        }
    }

    @Override
    protected PIMapView getMapView() {
        return mapProductFragment.mMapViews != null ? mapProductFragment.mMapViews.map : null;
    }

    @Override
    protected ZoneSelector getZoneSelector() {
        return mapProductFragment.mMapViews != null ? mapProductFragment.mMapViews.zoneSelector : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_map_gripper:
                // Tapping the gripper toggles the open state; any other view id is ignored.
                setOpen(!isOpen());
                break;
        }
    }
}
