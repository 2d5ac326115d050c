/*
 * Callbacks the parent of StoreListMapFragment implements: clicked for marker taps, selected for
 * info-window taps.
 */
package com.elvivik.android.fragment.map;

import com.elvivik.android.data.stores.TargetLocation;

public interface StoreListMapHost {
    void onStoreClicked(TargetLocation storeData);

    void onStoreSelected(TargetLocation storeData);
}
