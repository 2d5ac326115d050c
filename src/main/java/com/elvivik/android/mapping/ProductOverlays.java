package com.elvivik.android.mapping;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torreria.maps.PILocation;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.ui.R;

import java.util.List;
import java.util.TreeMap;

/**
 * Handles pin/overlay creation for products located by a {@link ProductLocator}.
 */
public class ProductOverlays extends PinClusterManager {


    private ProductLocator mProductLocator;


    /**
     * The layers must be built before rebuildPins fills them; registering last keeps updates from
     * arriving before the pins exist.
     */
    public ProductOverlays(ProductLocator productLocator, ProductSelectionModel<?> products) {
        super(products);
        mProductLocator = productLocator;

        // Build the base (not selected, not stacked) pin layer
        final Resources res = TargetApplication.getInstance().getResources();
        mUnselectedLayer = new PinOverlayLayer(this, res.getDrawable(R.drawable.pi_map_pin), true);
        mSelectedLayer = new PinOverlayLayer(this, res.getDrawable(R.drawable.pi_map_pin_selected), false);

        // Build the stack pin layers
        final Drawable unselectedStackPin = createStackDrawable(1, false);
        mUnselectedStacksLayer = new PinOverlayLayer(this, unselectedStackPin, false);

        // Associate overlay objects with the product overlay objects
        rebuildPins();
        mMappingController.registerListener(this);
    }

    /**
     * Groups together locations that are adjacent to each other.
     */
    @Override
    protected void buildPinGroups() {
        // Grab the product locations and coordinates
        final List<?> locations = mMappingController.getProducts();
        final int count = locations.size();
        mPinGroups = new TreeMap<Long, PinGroup>();
        // Positions that are deleted, unlocated, outside the zone or without a key keep a null
        // entry.
        mPositionGroupIndex = new PinGroup[count];

        final PILocation NULL_MAP_LOCATION = null;
        // Group together locations that have the same coordinates
        for (int i = 0; i < count; ++i) {
            if (mMappingController.isDeleted(i)) {
                // Position is deleted, ignore
                continue;
            }

            final MappableProduct mappableProduct = (MappableProduct) locations.get(i);

            final ProductRecord productRecord = mProductLocator.getCachedLocationRecord(mappableProduct);
            // Only FOUND_MAP records give a location; FOUND_NO_MAP and pending records get no pin.
            final IProductLocation location = productRecord != null && productRecord.getState() ==
                    ProductRecord.FOUND_MAP ? productRecord.getLocation() : null;
            final PILocation mapLocation =
                    (location == null || !location.isMapLocationSupported() ?
                            NULL_MAP_LOCATION : location.getMapLocation());

            // After creating the map location, make sure it is valid and in the current zone.
            final String currLocationZone = (mapLocation != null ? mapLocation.zone : null);
            // The zone must match exactly, so products in other zones are left out until the map
            // switches.
            if (currLocationZone == null || !currLocationZone.equals(mMapZone)) {
                // location not available for current zone
                continue;
            }

            // Locations with the same key share one group, which then shows as a stack.
            final Long key = PinGroup.createKey(mapLocation);
            if (key != null) {
                // retrieve the group pin for these coordinates,
                // or assign a new one if it doesn't exist yet
                PinGroup group = mPinGroups.get(key);
                if (group == null) {
                    group = new PinGroup(mapLocation);
                    mPinGroups.put(key, group);
                }
                group.add(i); // Append position index to end of group list
                mPositionGroupIndex[i] = group;
            }
        }
    }
}
