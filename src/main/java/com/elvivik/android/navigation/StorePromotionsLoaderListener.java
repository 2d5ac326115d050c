/*
 * Passes a finished store promotions load to the weekly ad pane. An exception becomes a toast. A
 * result resets the progress marker and is shown only when allowed.
 */
package com.elvivik.android.navigation;

import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;

/**
 * Shows the loaded store promotions in the weekly ad navigation pane.
 */
class StorePromotionsLoaderListener implements LoaderCallbackListener {

    final WeeklyAdNavigationPane pane;

    public StorePromotionsLoaderListener(WeeklyAdNavigationPane parent) {
        pane = parent;
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        pane.showErrorToast(exception);
    }

    @Override
    public void loaderDidFinishWithResult(ServiceResponse<?> response) {
        pane.resetProgressPosition();

        // A null response, one without valid data, or a cancelled load is dropped, and the pane
        // keeps its current state apart from the progress reset.
        if (response != null && response.hasValidData() && !pane.mCancelLoad) {
            pane.showStorePromotions(response);
        }
    }
}
