package com.elvivik.android.markers;

import com.elvivik.android.cart.StoreCapabilities;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.MultiChannelOption;
import com.elvivik.android.data.stores.StoreFF;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.ui.R;

/**
 * The purpose of this class is to consolidate all getMarkerResource methods.
 * 
 */
public final class MarkerResources {

    /**
     * Private constructor because this class cannot be instantiated
     */
    private MarkerResources() {
        // Blank
    }

    /**
     * @param location The location with this marker
     * @param currentLocation the location whose marker is shown in red
     * @return resource int
     */
    public static int getMarkerResource(final TargetLocation location, final BaseTargetLocation currentLocation) {
        return getMarkerResource(location, currentLocation, false, false);
    }

    /**
     * @param location The location with this marker
     * @param currentLocation the location whose marker is shown in red
     * @param useAvailability whether the marker reflects the store's availability
     * @param isSelected whether the store is the selected one
     * @return resource int
     */
    public static int getMarkerResource(final TargetLocation location, final BaseTargetLocation currentLocation,
            final boolean useAvailability, final boolean isSelected) {
        // Default is white, and red only when this location equals currentLocation. The
        // availability branch below replaces this choice entirely.
        int res = R.drawable.stores_marker_white;
        if (location.isEqualTo(currentLocation)) {
            res = R.drawable.stores_marker_red;
        }
        // With useAvailability the red/white choice is discarded, so the current location gets no
        // red marker.
        if (useAvailability) {
            StoreFF store = location.getStoreFF();
            if (store != null) {
                boolean hold = false;
                // hold becomes true if any option is exactly "hold" (case-sensitive). The loop
                // stops at the first match.
                for (MultiChannelOption option : store.getMultiChannelOptions()) {
                    if (option.getMultiChannelOption().equals("hold")) {
                        hold = true;
                        break;
                    }
                }
                res = getAvailabilityFFMarkerResource(store.getAvaliablityStatus(), hold, isSelected);
            } else {
                // Without a StoreFF, the in-store availability status picks the marker instead.
                final String availability = location.getAvailabilityInStore().getAvailabilityStatus();
                res = getAvailabilityMarkerResource(availability);
            }
        }
        return res;
    }

    /**
     * Checks run in order: in stock, out of stock, limited. A status matching none of them gets
     * the unknown marker.
     */
    private static int getAvailabilityMarkerResource(final String availability) {
        int res = R.drawable.store_marker_unknown;
        if (StoreCapabilities.isInStock(availability)) {
            res = R.drawable.store_marker_in_stock;
        } else if (StoreCapabilities.isOutOfStock(availability)) {
            res = R.drawable.store_marker_out_of_stock;
        } else if (StoreCapabilities.isLimitedStock(availability)) {
            res = R.drawable.store_marker_limited;
        }
        return res;
    }

    /**
     * The in-stock marker needs both a hold option and an exact "In Stock" status. isSelected
     * overrides either result.
     */
    private static int getAvailabilityFFMarkerResource(String availability, boolean hold, boolean isSelected) {
        int res = R.drawable.store_marker_puis_not_available;
        if (hold && availability.equals("In Stock")) {
            res = R.drawable.store_marker_in_stock;
        }
        if (isSelected) {
            res = R.drawable.store_marker_selected;
        }
        return res;
    }
}
