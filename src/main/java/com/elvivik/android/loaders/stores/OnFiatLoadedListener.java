package com.elvivik.android.loaders.stores;

import com.elvivik.android.data.stores.AvailabilityInStore;

/**
 * From StoreAvailabilityLoaderCallbacks, availability and error are never both non-null.
 */
public interface OnFiatLoadedListener {
    /**
     * If e != null then the task encountered an exception, and availability info should be ignored.
     */
    void onFIATLoaded(AvailabilityInStore fiatStores, Exception e);
}
