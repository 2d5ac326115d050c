/*
 * Binds the view hooks of ProductMapController to the MapViews held by BlackFridayAdFragment. Each
 * hook first checks fragment.mMapViews for null, because MapViews is built after this manager and
 * cleared in onDestroyView. The getters return null in that case. Open and visible toggle the same
 * container, and the store name hook does nothing.
 */
package com.elvivik.android.fragment.blackfriday;

import android.os.Bundle;
import android.view.View;

import com.torreria.maps.PIMapView;
import com.elvivik.android.data.pointinside.PiDetailedProduct;
import com.elvivik.android.mapping.ProductMapController;
import com.elvivik.android.mapping.ProductSelectionModel;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.android.util.ViewUtils;

class BlackFridayMapViewManager extends ProductMapController {

    final BlackFridayAdFragment fragment;

    public BlackFridayMapViewManager(BlackFridayAdFragment fragment, ProductSelectionModel<PiDetailedProduct> model) {
        super(model);

        this.fragment = fragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setStoreName(String string) {
    }

    @Override
    protected void setMapViewsVisible(boolean visible) {
        // setMapViewOpen toggles the same container, so whichever of the two runs last decides its
        // visibility.
        if (fragment.mMapViews != null) {
            fragment.mMapViews.mapContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected PIMapView getMapView() {
        return fragment.mMapViews != null ? fragment.mMapViews.map : null;
    }

    @Override
    protected ZoneSelector getZoneSelector() {
        return fragment.mMapViews != null ? fragment.mMapViews.zoneSelector : null;
    }

    @Override
    protected void setMapViewOpen(boolean open) {
        if (fragment.mMapViews != null) {
            fragment.mMapViews.mapContainer.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setMapLoadState(int loadState) {
        if (fragment.mMapViews != null) {
            // Each known state shows one of progress, map or error and hides the other two; any
            // other value leaves all three as they are.
            switch (loadState) {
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
}
