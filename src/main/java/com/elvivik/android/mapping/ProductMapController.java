/*
 * Extends the base map controller for a product list and keeps a DealPinOverlay attached to the
 * map whenever the zone changes. When the view is recreated, it restores the hidden flag,
 * registers for selection and zone events, and then refreshes the views. On a selection change or
 * a finished venue load, it reads the product's map location and switches zones by UUID, which the
 * base class resolves through its venue zone index. onDestroyView unregisters these listeners and
 * detaches the overlay.
 */
package com.elvivik.android.mapping;

import android.os.Bundle;
import android.view.View;

import com.torreria.android.api.PIMapVenue;
import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapView;
import com.elvivik.android.data.pointinside.PiDetailedProduct;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.util.LogUtils;

public abstract class ProductMapController extends BaseMapController {

    private static final String LOG_TAG = LogUtils.getLogTag(ProductMapController.class);

    private DealPinOverlay mProductOverlays;

    public ProductMapController(final ProductSelectionModel<?> mappingController) {
        super(mappingController);

        mProductOverlays = new DealPinOverlay(mappingController);
    }

    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Only a recreated view has saved state; mEnabled is reset so the views stay disabled
        // until updateStoreState runs again.
        if (savedInstanceState != null) {
            // Open state is not saved, so it starts closed.
            mOpen = false;

            // Restore the saved hidden state.
            mHidden = savedInstanceState.getBoolean(ARG_HIDDEN, false);

            // Revert to init data state.
            mEnabled = false;
        }

        mMappingController.registerListener(this);
        // getMapView must already return a non-null view here, since it is dereferenced directly.
        getMapView().setOnZoneChangeListener(this);

        if (getZoneSelector() != null) {
            getZoneSelector().setMapViewsManager(this);
        }

        refreshViewState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mProductOverlays.detachMap();
    }

    @Override
    public void onZoneChange(final PIMapView mapView) {
        super.onZoneChange(mapView);

        mProductOverlays.attachToMap(mapView);

        refreshViewState();
    }

    @Override
    public void onMappingStateUpdate(final int state) {
        super.onMappingStateUpdate(state);

        // HINT_SELECTED_POSITION is a selection change. The map switches to the selected product's
        // zone when that product has a supported map location.
        if (state == ProductSelectionModel.HINT_SELECTED_POSITION) {
            // getSelectedProduct must return a non-null PiDetailedProduct at this point, or the
            // cast or the call below throws.
            @SuppressWarnings("unchecked")
            PiDetailedProduct product = (PiDetailedProduct) mMappingController.getSelectedProduct();
            IProductLocation location = product.getProductLocation();
            PILocation piLocation = null;

            if (location != null && location.isMapLocationSupported()) {
                piLocation = location.getMapLocation();
            }

            String zone = piLocation != null ? piLocation.zone : null;

            if (zone != null) {
                setCurrentZone(zone);
            }

        }
    }

    /**
     * Takes the zone of the first product only, so a null or empty list, or a first product with
     * no supported location, leaves the current zone unchanged.
     */
    public void setDefaultzone() {
        if (mMappingController.getProducts() != null) {
            if (!mMappingController.getProducts().isEmpty()) {
                MappableProduct product = mMappingController.getProducts().get(0);
                IProductLocation location = ((PiDetailedProduct) product).getProductLocation();
                PILocation piLocation = null;

                if (location != null && location.isMapLocationSupported()) {
                    piLocation = location.getMapLocation();
                }

                String zone = piLocation != null ? piLocation.zone : null;

                if (zone != null) {
                    setCurrentZone(zone);
                }
            }
        }
    }

    @Override
    public void onVenueLoaded(PIMapVenue mapVenue) {
        super.onVenueLoaded(mapVenue);

        // Runs after the base call, so the UUID lookup sees the zone index that was just built for
        // this venue.
        setDefaultzone();
    }
}
