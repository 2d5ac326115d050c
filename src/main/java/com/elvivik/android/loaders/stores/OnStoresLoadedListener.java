/*
 * Receives the whole store-search LoaderResult from StoresLoaderCallbacks unchecked, so it may be
 * null or hold an exception.
 */
package com.elvivik.android.loaders.stores;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.loaders.LoaderResult;

import java.util.List;

public interface OnStoresLoadedListener {
    void onStoresLoaded(LoaderResult<List<TargetLocation>> result);
}
