package com.elvivik.android.fragment.onboarding;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.stores.NearbyStoresLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages retrieving the {@link TargetLocation}s that are near the location
 * of the user, loading them in a background thread so that the UI isn't blocked.
 */
class NearbyStoresLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<List<TargetLocation>>> {

    /** The fragment on which this task is initiated **/
    final FindByLocationFragment fragment;

    /**
     * Creates a new {@link LoaderManager.LoaderCallbacks} instance to fetch
     * the nearest store.
     *
     * @param fragment the instance on which this task is to be initiated
     */
    NearbyStoresLoaderCallbacks(final FindByLocationFragment fragment) {
        // The loader reads fragment.mLocation only when it is created, so the location must be set
        // before initLoader runs.
        this.fragment = fragment;
    }

    /** {@inheritDoc} */
    @Override
    public Loader<LoaderResult<List<TargetLocation>>> onCreateLoader(final int id,
        final Bundle args) {
        // search within 15 miles of the user's location
        return new NearbyStoresLoader(fragment.getActivity(), fragment.mLocation, 
            15, new ArrayList(0), true);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(
        final Loader<LoaderResult<List<TargetLocation>>> loader,
        final LoaderResult<List<TargetLocation>> result) {
        // A null result or null data counts as a network error. An empty list is a success and
        // shows the empty view.
        if (result != null && result.getData() != null) {// Success
            fragment.setFoundStores(result.getData());
        }
        else {
            // Goes to the network error page with no retry data.
            fragment.reportNetworkError();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(
        final Loader<LoaderResult<List<TargetLocation>>> loader) {
        // No code
    }
}
