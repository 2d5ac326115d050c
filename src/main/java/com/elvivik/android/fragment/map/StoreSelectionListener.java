/*
 * Callback through which StoreMapFragment reports the store behind a tapped marker.
 */
package com.elvivik.android.fragment.map;

import com.elvivik.android.data.stores.TargetLocation;

public interface StoreSelectionListener {
    void onStoreSelected(TargetLocation location);
}
