/*
 * Passes a finished store slug load to the weekly ad pane. An exception is shown as a toast, and a
 * valid response goes to showStoreSlug.
 */
package com.elvivik.android.navigation;

import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;

/**
 * Shows the loaded store slug in the weekly ad navigation pane.
 */
class StoreSlugLoaderListener implements LoaderCallbackListener {

    final WeeklyAdNavigationPane pane;

    public StoreSlugLoaderListener(WeeklyAdNavigationPane parent) {
        pane = parent;
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        pane.showErrorToast(exception);
    }

    @Override
    public void loaderDidFinishWithResult(ServiceResponse<?> response) {
        // Only the failure branch resets the progress marker. Unlike the other listeners, this one
        // does not check mCancelLoad.
        if (response != null && response.hasValidData()) {
            pane.showStoreSlug(response);
        } else {
            pane.resetProgressPosition();
        }

    }
}
