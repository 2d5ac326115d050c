/*
 * Wraps a store-map presenter so it shows where one product sits in the current store. A product
 * set through setMappedProduct is looked up by the shared ProductLocator2 unless a cached record
 * says a lookup already ran or succeeded. When the locator calls back, the product is handed to
 * the selection model and the aisle label is filled from the location, refined by any in-store
 * availability passed to onFiatLoaded. A local broadcast on store-mode change re-initialises the
 * locator for the new store and looks the product up again. The map stays hidden until a lookup
 * finds a map location, and onViewCreated must run before lookups finish because the aisle code
 * writes to mMapViews.
 */
package com.elvivik.android.fragment.products;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.mapping.AbstractProductMapFragment;
import com.elvivik.android.mapping.MappableProduct;
import com.elvivik.android.mapping.ProductLocator2;
import com.elvivik.android.mapping.ProductLookupListener;
import com.elvivik.android.mapping.ProductRecord;
import com.elvivik.android.mapping.ProductSelectionModel;
import com.elvivik.android.fragment.map.StoreAvailabilityViews;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.wis.StoreModeController;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapProductFragment extends ProductSelectionModel<MappableProduct>
                                implements ProductAvailabilityListener, ProductLookupListener {

    /**
     * Aisle value that means no aisle is known; updateLocation then uses the in-store availability
     * text instead, if there is any.
     */
    private static final String N_A_AISLE = "N/A";

    /**
     * Presenter created in the constructor and never replaced; it owns hiding, opening and store
     * state of the map.
     */
    private final AbstractProductMapFragment mMapViewsManager;
    /**
     * Set in onViewCreated and cleared in onDestroyView, so updateViewState does nothing outside
     * that window.
     */
    MapViews mMapViews;
    /**
     * Holds the result of the last finished lookup; it decides map visibility and whether the
     * first found product gets selected.
     */
    private boolean mProductFound = false;
    private MappableProduct mProduct;
    /**
     * Latest availability from onFiatLoaded; it changes the label and can supply the aisle text
     * when the location's aisle is "N/A".
     */
    private AvailabilityInStore mInStoreInfo;

    /**
     * Looks up product locations in the current store.
     */
    private final ProductLocator2 mProductLocator;

    /**
     * Products shown on the map; holds at most the current product.
     */
    private final List<MappableProduct> mMappedProducts;


    /**
     * Updates the store when the store mode state changes.
     */
    private final BroadcastReceiver mStoreGeofenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only the store-mode action is handled; the extra may carry the new store location.
            if (intent != null && StoreModeController.ACTION_STORE_MODE_STATE_CHANGED.equals(intent.getAction())) {
                final TargetLocation location = intent.getParcelableExtra(StoreModeController.EXTRA_TARGET_LOCATION);
                onStoreBroadcastReceived(location);
            }
        }
    };

    /**
     * The presenter receives this object and the same locator that this class registers on, so
     * both see the same cached records.
     */
    public MapProductFragment() {
        mProductLocator = new ProductLocator2();
        mMappedProducts = new ArrayList<MappableProduct>(1);
        mMapViewsManager = new StoreMapPresenter(this, mProductLocator, this);
    }

    /**
     * Builds the view holder first because the presenter and the later aisle updates depend on the
     * views being present.
     */
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        mMapViews = new MapViews(view);
        mMapViewsManager.onViewCreated(view, savedInstanceState);

        // This will init the product locator.
        setGeofencedStore(StoreManager.getGeofencedStore());
        // Registered only after the locator is initialised for the geofenced store.
        mProductLocator.registerListener(this);

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(TargetApplication.getInstance());
        localBroadcastManager.registerReceiver(mStoreGeofenceReceiver, StoreModeController.STORE_MODE_STATE_CHANGED_FILTER);

        // Starts with the map hidden unless an earlier lookup already found the product.
        updateViewState();
    }

    public void onSaveInstanceState(final Bundle outState) {
        mMapViewsManager.onSaveInstanceState(outState);
    }

    /**
     * Undoes each registration made in onViewCreated, then drops the view holder so later state
     * updates skip the views.
     */
    public void onDestroyView() {
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(TargetApplication.getInstance());
        localBroadcastManager.unregisterReceiver(mStoreGeofenceReceiver);

        mProductLocator.unregisterListener(this);
        mMapViewsManager.onDestroyView();
        mMapViews = null;
    }

    /**
     * A null product is ignored, and the previous product and lookup stay in place; the view state
     * is refreshed in every case.
     */
    public void setMappedProduct(final MappableProduct mappedProduct) {
        if (mappedProduct != null) {
            mProduct = mappedProduct;
            int state = ProductRecord.SEARCH_NOT_STARTED;
            if (mProduct != null) {
                final ProductRecord record = mProductLocator.getCachedLocationRecord(mProduct);
                // No cached record counts as SEARCH_NOT_STARTED.
                state = (record != null) ? record.getState() : ProductRecord.SEARCH_NOT_STARTED;
            }

            // Look the product up when it is new or its last lookup failed.
            if (state == ProductRecord.SEARCH_NOT_STARTED || state == ProductRecord.SEARCH_FAILED) {
                // The locator takes a list, so the single product is wrapped in a fixed-size
                // one-element list.
                final List<MappableProduct> mappedProducts = Arrays.asList(mProduct);
                mProductLocator.locateProducts(mappedProducts);
            }
        }
        updateViewState();
    }

    /**
     * Called when the product location lookup finishes.
     */
    @Override
    public void onProductLookupFinished() {
        // Rebuilt on each callback, so the list never holds more than the current product.
        mMappedProducts.clear();

        // The result is read from the locator's cache, not passed in, so a product replaced before
        // the callback is judged by its own record.
        final ProductRecord productRecord = (mProduct != null) ? mProductLocator.getCachedLocationRecord(mProduct) : null;
        final boolean isLocationFound = (productRecord != null) && productRecord.isMapLocationFound();
        final boolean hasLocation = (productRecord != null) && isLocationFound && productRecord.getLocation() != null;

        if (hasLocation) {
            mMappedProducts.add(mProduct);
            setProducts(mMappedProducts);
            // mProductFound is still the previous result here, so selection moves to position 0
            // only on the first successful lookup, not on each repeat.
            if (!mProductFound) {
                //Now that we have setup our mappedProducts, we can move to the first position.
                setSelectedPosition(0);
            }
            updateLocation(productRecord.getLocation());
        }
        // Assigned after the selection check on purpose; a failed lookup sets it false and the map
        // gets hidden below.
        mProductFound = isLocationFound;
        updateViewState();
    }

    /**
     * Needs mMapViews to be set. Chooses aisle text and label and shows both views, or makes both
     * invisible when no usable aisle is found; a null location changes nothing.
     */
    private void updateLocation(final IProductLocation location) {
        if (location != null) {
            // True when the aisle is anything other than "N/A", despite the name.
            final boolean hasNA = !StringUtils.equals(location.getAisle(), N_A_AISLE);
            // Worked cases: aisle "G12" gives "G12" whether or not availability is known; aisle
            // "N/A" with availability gives the availability's aisle display string; aisle "N/A"
            // with no availability gives null, which hides the views.
            final String informativeAisle = (mInStoreInfo != null && !hasNA)
                    ? mInStoreInfo.getAisleDisplayString() : (hasNA ? location.getAisle() : null);

            // Shows the aisle in the gripper
            if (StringUtils.isValid(informativeAisle)) {
                mMapViews.aisle.setVisibility(View.VISIBLE);
                mMapViews.availableTitle.setVisibility(View.VISIBLE);

                // Default label displays as "available in"
                final int resId = (mInStoreInfo != null)
                        ? StoreAvailabilityViews.getMapAvailabilityResId(mInStoreInfo.getAvailabilityStatus())
                        : R.string.pdp_store_map_gripper_available_in;

                // Without availability the label falls back to the plain "available in" string;
                // otherwise the label resource follows the availability status.
                final String availability = mMapViews.availableTitle.getResources().getString(resId);
                mMapViews.availableTitle.setText(availability);

                // The aisle string resource is a format that receives the chosen aisle text.
                final String aisle = mMapViews.aisle.getResources().getString(R.string.pdp_store_map_gripper_aisle_format, informativeAisle);
                mMapViews.aisle.setText(aisle);
            } else {
                // INVISIBLE rather than GONE, so the views keep their space in the layout.
                mMapViews.aisle.setVisibility(View.INVISIBLE);
                mMapViews.availableTitle.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Never consumes the click.
     */
    @Override
    public boolean onFiatsSearchClicked() {
        return false;
    }

    @Override
    public void onFiatLoaded(final AvailabilityInStore information) {
        // Stored first so that updateLocation, which reads this field, uses the new availability.
        mInStoreInfo = information;
        // We do update the gripper as well
        final ProductRecord productRecord = (mProduct != null) ? mProductLocator.getCachedLocationRecord(mProduct) : null;
        final boolean isLocationFound = (productRecord != null) && productRecord.isMapLocationFound();
        final boolean hasLocation = (productRecord != null) && isLocationFound && productRecord.getLocation() != null;
        // The aisle label is refreshed only when a cached record holds a found map location;
        // otherwise the availability is just kept for the next lookup callback.
        if (hasLocation) {
            updateLocation(productRecord.getLocation());
        }
    }

    @Override
    public boolean onStockStateClicked() {
        boolean result = false;

        // Opens the map only when there is a product and the map is not hidden, and reports
        // whether it did so.
        if (mProduct != null && mMapViewsManager != null && !mMapViewsManager.isHidden()) {
            mMapViewsManager.setOpen(true);
            result = true;
        }

        return result;
    }

    /**
     * Back is consumed only when it actually closes a visible, open map.
     */
    public boolean onBackPressed() {
        return setOpen(false);
    }


    /**
     * Returns true only when the map is visible and its open state really changes; asking for the
     * current state does nothing and returns false.
     */
    public boolean setOpen(final boolean isOpen) {
        boolean result = false;

        if (mMapViewsManager != null && !mMapViewsManager.isHidden() && isOpen != mMapViewsManager.isOpen()) {
            mMapViewsManager.setOpen(isOpen);
            result = true;
        }

        return result;
    }

    /**
     * Unlike setMappedProduct, this looks the product up again whatever its cached state, because
     * the old record belongs to the previous store.
     */
    final void onStoreBroadcastReceived(final TargetLocation newStore) {
        setGeofencedStore(newStore);
        // The product is looked up again in the new store.
        if (mProduct != null) {
            final List<MappableProduct> mappedProducts = Arrays.asList(mProduct);
            mProductLocator.locateProducts(mappedProducts);
        }
        updateViewState();
    }

    private void setGeofencedStore(final TargetLocation newStore) {
        // Both the locator and the presenter have to be switched to the store together, so that
        // lookups and the map refer to the same store.
        mProductLocator.initialize(newStore, "ShoppingList");

        // Passes the store on to the map views manager
        mMapViewsManager.updateStoreState(newStore);
    }


    /**
     * Map visibility follows mProductFound alone: visible after a successful lookup, hidden
     * otherwise.
     */
    private void updateViewState() {
        if (mMapViews != null) {
            if (mProductFound) {
                mMapViewsManager.setHidden(false);
            } else {
                mMapViewsManager.setHidden(true);
            }
        }
    }

}
