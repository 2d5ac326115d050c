package com.elvivik.android.fragment.blackfriday;

import android.os.Bundle;
import android.view.View;

import com.torreria.maps.PIMapView;
import com.elvivik.android.mapping.ProductMapController;
import com.elvivik.android.mapping.ProductSelectionModel;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.android.util.ViewUtils;

/*
 * The map view manager for {@link com.elvivik.android.fragment.blackfriday.DealDetailFragment}.
 */

class DealMapViewManager extends ProductMapController {

    /** top most fragment instance. */
    final DealDetailFragment fragment;

    /**
     * Constructor for the View manager for {@link com.elvivik.android.fragment.blackfriday.DealMapViewManager}.
     *
     * @param fragment          the DealDetailFragment instance
     * @param mappingController the mapping controller used to display map locations
     */
    public DealMapViewManager(DealDetailFragment fragment, ProductSelectionModel mappingController) {
        // The base controller keeps mappingController as mMappingController, which onZoneChange
        // uses.
        super(mappingController);
        this.fragment = fragment;
    }

    /**
     * Delegates view setup to the base controller.
     *
     * @param view               View containing the primary content.
     * @param savedInstanceState Saved state for use in re-creating state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The store name appears in the fragment's valid-through text instead.
     */
    @Override
    protected void setStoreName(String targetStoreLocation) {
        /* do nothing */
    }

    /**
     * Control the visibility of the map container
     *
     * @param open Set to true to display the map view, otherwise set to false to hide it.
     */
    @Override
    protected void setMapViewOpen(boolean open) {
        // mMapViews is null when there is no deal or after onDestroyView, so this does nothing
        // then.
        if (fragment.mMapViews != null) {
            fragment.mMapViews.mapContainer.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Control the visibility of the map views
     *
     * @param visible Set to true to display the map container, otherwise set to false to hide it.
     */
    @Override
    protected void setMapViewsVisible(boolean visible) {
        // This controls the same container as setMapViewOpen, so whichever call comes last decides
        // its visibility.
        if (fragment.mMapViews != null) {
            fragment.mMapViews.mapContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the visibility of the loading indicator and map view.
     *
     * @param state 0 loading, 1 loaded, 2 error.
     */
    @Override
    protected void setMapLoadState(int state) {
        if (fragment.mMapViews != null) {
            // Values other than the three load states leave the views unchanged.
            switch (state) {
            case STATE_LOADING:
                ViewUtils.showFirstAndHideOthers(fragment.mMapViews.mapProgress, fragment.mMapViews.map,
                        fragment.mMapViews.mapError);
                break;
            case STATE_LOADED:
                ViewUtils.showFirstAndHideOthers(fragment.mMapViews.map, fragment.mMapViews.mapProgress,
                        fragment.mMapViews.mapError);
                break;
            case STATE_LOAD_ERROR:
                ViewUtils.showFirstAndHideOthers(fragment.mMapViews.mapError, fragment.mMapViews.map,
                        fragment.mMapViews.mapProgress);
                break;
            default:
                // Unknown state
                break;
            }
        }
    }

    /**
     * Return the map
     *
     * @return Map view, otherwise Null
     */
    @Override
    protected PIMapView getMapView() {
        // Null before the map views exist or after they are cleared.
        return (fragment.mMapViews != null) ? fragment.mMapViews.map : null;
    }

    /**
     * Return the zone selector
     *
     * @return Zone selector view, otherwise Null
     */
    @Override
    protected ZoneSelector getZoneSelector() {
        return (fragment.mMapViews != null) ? fragment.mMapViews.zoneSelector : null;
    }

    @Override
    public void onZoneChange(PIMapView mapView) {
        // The base handling runs first. Position 0 is the single mapped product, and -1 means no
        // selection.
        super.onZoneChange(mapView);
        // select the product when its zone is shown, otherwise clear the selection
        if (fragment.mProductZone != null
                && fragment.mProductZone.equals(mapView.getCurrentZone().getZoneUUID())) {
            // The position is set only when it differs, which avoids redundant selection updates
            // on every zone change.
            if (mMappingController.getSelectedPosition() != 0) {
                mMappingController.setDefaultSelectedPosition(0);
            }
        } else {
            if (mMappingController.getSelectedPosition() != -1) {
                mMappingController.setDefaultSelectedPosition(-1);
            }
        }
    }
}
