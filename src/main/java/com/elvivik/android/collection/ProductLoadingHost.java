package com.elvivik.android.collection;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.LoaderManager;

/**
 * Interface for something that hosts the loading of products.
 */
public interface ProductLoadingHost {

    /**
     * @return the loader manager object used for loading products.
     */
    LoaderManager getLoaderManager();

    /**
     * Called when a load finishes, whether it succeeded or failed.
     */
    void dismissProductLoadingDialog();

    /**
     * loadingResId is a string resource shown in the dialog.
     */
    void showProductLoadingDialog(int loadingResId);

    Resources getResources();

    /**
     * Get the holding activity for this loading host.
     *
     * @return an activity that the ProductLoadingHost is running on.
     */
    Activity getActivity();

}
