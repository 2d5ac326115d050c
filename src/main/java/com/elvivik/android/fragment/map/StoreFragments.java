/*
 * Builds the store-related fragments through static factory methods. Each method picks a fragment
 * class and constructor from its arguments, so callers never instantiate those fragments directly.
 */
package com.elvivik.android.fragment.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.helper.FIATPUISQueryHolder;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.TargetLocation;

public final class StoreFragments {
    /**
     * Private constructor: the class only holds static factories.
     */
    private StoreFragments() {
    }

    public static Fragment getFiatSearchFragment(String currentMyStore, FIATQueryHolder queryHolder, String currentLocation) {
        // A case-insensitive match between the current store and the current location gives the
        // nearby list. Any other value opens a search seeded with the current store.
        if (currentMyStore.equalsIgnoreCase(currentLocation)) {
            return StoreNearbyFragment.newInstance(queryHolder);
        } else {
            return StoreSearchFragment.newInstance(currentMyStore, queryHolder, false);
        }
    }

    public static Fragment getFiatPuisSearchFragment(String currentMyStore, FIATPUISQueryHolder queryHolder) {
        return  PuisFiatsFragment.newInstance(currentMyStore, queryHolder, false);
    }

    public static Fragment getPharmacyFragment(String currentMyStore) {
        return StoreSearchFragment.newInstanceForPharmacy(currentMyStore);
    }

    /**
     * The checks below run in order. isNearMe wins over everything else. A storeNumber equal to
     * the current store comes next, ignoring case. After that, a non-null currentStore opens a
     * search that includes it.
     */
    public static Fragment getStoreSearchFragment(String currentMyStore, boolean pharmacyStore, String currentStore,
                                     boolean isNearMe, String storeNumber) {
        if (isNearMe) {
            return StoreNearbyFragment.newInstance(true);
        }else if (currentMyStore.equalsIgnoreCase(storeNumber)) {
            return StoreNearbyFragment.newInstance();
        } else if (currentStore != null) {
            return StoreSearchFragment.newInstance(currentMyStore, pharmacyStore, currentStore);
        } else {
            return StoreSearchFragment.newInstance(currentMyStore, pharmacyStore);
        }
    }

    /**
     * Reads the "storeNumber" entry of the bundle. A missing key yields null, which is passed on
     * as is.
     */
    public static Fragment getMyStoreOrRecentStoreFragment(Bundle bundle) {
        return StoreDetailsFragment.newInstance(bundle.getString("storeNumber"));
    }

    public static Fragment getStoresNearMeFragment() {
        return StoreNearbyFragment.newInstance();
    }

    /**
     * The boolean only decides whether queryHolder is passed to the details fragment. When it is
     * false, queryHolder is ignored.
     */
    public static Fragment getStoreDetailFragment(TargetLocation currentStore,
                                  boolean fiatQueryHolder, FIATQueryHolder queryHolder) {
        if (fiatQueryHolder) {
            return StoreDetailsFragment.newInstance(currentStore, queryHolder);
        } else {
            return StoreDetailsFragment.newInstance(currentStore);
        }
    }

    /**
     * Same construction as getMyStoreOrRecentStoreFragment, from the same bundle key.
     */
    public static Fragment getMyStoreFragment(Bundle bundle) {
        return StoreDetailsFragment.newInstance(bundle.getString("storeNumber"));
    }
}
