/*
 * Passes a finished categories load to its WeeklyAdNavigationPane. An exception becomes a toast. A
 * result first clears the progress marker, then shows either the response's errors or its
 * categories.
 */
package com.elvivik.android.navigation;

import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderCallbackListener;

/**
 * Shows the loaded categories, or the errors, in the weekly ad navigation pane.
 */
class CategoriesLoaderListener implements LoaderCallbackListener {

    final WeeklyAdNavigationPane pane;

    public CategoriesLoaderListener(WeeklyAdNavigationPane parent) {
        pane = parent;
    }

    @Override
    public void loaderDidFinishWithError(Exception exception) {
        pane.showErrorToast(exception);
    }

    @Override
    public void loaderDidFinishWithResult(ServiceResponse<?> response) {
        pane.resetProgressPosition();
        // When mCancelLoad is set, the response is dropped, but the progress marker has already
        // been reset above.
        if (!pane.mCancelLoad) {
            if (response.hasErrors()) {
                pane.showErrorsToast(response.getErrors());
            } else {
                pane.showCategories(response);
            }
        }
    }
}
