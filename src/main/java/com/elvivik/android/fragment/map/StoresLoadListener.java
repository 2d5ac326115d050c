/*
 * Receives the store loader's outcome for StoreDetailsFragment. On either outcome it destroys the
 * loader, then either shows an error or stores the first returned location in mStoreData and
 * displays it.
 */
package com.elvivik.android.fragment.map;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;
import com.elvivik.android.loaders.stores.StoreLoaderCallbacks;

import java.util.List;

class StoresLoadListener implements LoaderCallbackListener {
    private final StoreDetailsFragment fragment;

    StoresLoadListener(StoreDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void loaderDidFinishWithResult(ServiceResponse<?> serviceResponse) {
        StoreLoaderCallbacks.destroyLoader(fragment.getLoaderManager());
        if (serviceResponse == null || !serviceResponse.hasValidData()) {
            // A null response, or one without valid data, shows the generic error with no
            // exception to describe.
            fragment.showError(null);
        } else {
            // Valid data is treated as a list of TargetLocation, and only its first element is
            // shown.
            List<?> stores = (List<?>) serviceResponse.getValidData();
            fragment.mStoreData = (TargetLocation) stores.get(0);
            fragment.onStoreDetailsShown();
         }
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        StoreLoaderCallbacks.destroyLoader(fragment.getLoaderManager());
        fragment.showError(exception);
    }

}
