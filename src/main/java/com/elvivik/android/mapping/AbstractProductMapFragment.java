package com.elvivik.android.mapping;

import android.os.Bundle;
import android.view.View;

import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapView;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.util.LogUtils;

/**
 * Base map fragment that redraws its view on zone changes, lookup completion and selection
 * changes.
 */
public abstract class AbstractProductMapFragment extends BaseMapController implements
        ProductLookupListener {

    private static final String LOG_TAG = LogUtils.getLogTag(AbstractProductMapFragment.class);

    private final ProductLocator mProductLocator;
    private ProductOverlays mProductOverlays;

    /**
     * Constructor takes the necessary mapping objects and tracks the link
     * between them. Subclass fragment classes can call this to reduce redundant
     * setup code.
     *
     * @param productLocator A cache of the user's lists and their locations.
     * @param products The selection model containing all items and state
     *            information.
     */
    public AbstractProductMapFragment(ProductLocator productLocator,
            ProductSelectionModel<?> products) {
        super(products);
        mProductLocator = productLocator;
        mProductOverlays = new ProductOverlays(mProductLocator, products);
    }

    /*
     * Fragment Lifecycle methods
     */

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On restore, only the hidden flag comes from saved state; open and enabled start false.
        if (savedInstanceState != null) {
            mOpen = false;
            mHidden = savedInstanceState.getBoolean(ARG_HIDDEN, false);
            mEnabled = false;
        }

        mProductLocator.registerListener(this);
        mMappingController.registerListener(this);

        // Zone changes reattach the product overlays, so this must be set before the map switches
        // zone.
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
        mProductLocator.unregisterListener(this);
    }

    /*
     * Listener interface methods (for the listeners that concrete classes
     * should respond to).
     *
     * Listeners are registered in onViewCreated and the product locator
     * listener is unregistered in onDestroyView.
     */

    /** OnZoneChangeListener interface method */
    @Override
    public void onZoneChange(PIMapView mapView) {
        mCurrentZoneIndex = mapView.getCurrentZoneIndex();
        // The overlays are reattached each time so their pins follow the newly shown zone.
        mProductOverlays.attachToMap(mapView);
        refreshViewState();
    }

    /** ProductLookupListener interface method */
    @Override
    public void onProductLookupFinished() {
        refreshViewState();
    }
    
    @Override
    public void onMappingStateUpdate(int hint) {
        // Only a selection change can move the map to another zone; other hints are ignored here.
        if (hint == ProductSelectionModel.HINT_SELECTED_POSITION) {
            // Check if the selected location belongs to a new zone.
            final MappableProduct product = mMappingController.getSelectedProduct();
            final ProductRecord productRecord = (product == null) ? null :
                    mProductLocator.getCachedLocationRecord(product);
            final IProductLocation location = productRecord == null ? null :
                    productRecord.getLocation();
            final PILocation mapLocation = (location == null ||
                    !location.isMapLocationSupported() ? null : location.getMapLocation());
            final String locationZone = mapLocation == null ? null : mapLocation.zone;
            // A null at any step leaves the current zone unchanged.
            if (locationZone != null) {
                setCurrentZone(locationZone);
            }
        }
    }
}
