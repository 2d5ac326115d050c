package com.elvivik.android.fragment.onboarding;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.stores.StoresWithFiatLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages initiating for the {@link StoresWithFiatLoader} to fetch
 * stores that match a user query, loading them in a background thread so that the UI
 * isn't blocked.
 */
class QueryStoresLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<List<TargetLocation>>> {

    /** The fragment on which this task is initiated **/
    final FindByQueryFragment fragment;

    /** The user's query for nearby stores. */
    private String query;

    /**
     * Creates a new {@link LoaderManager.LoaderCallbacks} instance to fetch
     * the stores that match the user's query.
     *
     * @param fragment the instance on which this task is to be initiated
     * @param query The user's query.
     */
    public QueryStoresLoaderCallbacks(final FindByQueryFragment fragment, final String query) {
        // Each callbacks instance keeps one query; every new search builds a new instance.
        this.fragment = fragment;
        // Stored so a failure can report the same query for a retry.
        this.query = query;
    }

    /** {@inheritDoc} */
    @Override
    public Loader<LoaderResult<List<TargetLocation>>> onCreateLoader(final int id,
        final Bundle args) {
        // search within 15 miles of the queried location
        return new StoresWithFiatLoader(
            fragment.getActivity(), query, 15,
            new ArrayList(0), true, args);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(
        final Loader<LoaderResult<List<TargetLocation>>> loader) {
        // No code
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(
        final Loader<LoaderResult<List<TargetLocation>>> loader,
        final LoaderResult<List<TargetLocation>> result) {
        // A null result or null data counts as a network error. An empty list is a success and
        // shows the "no results" text.
        if (result != null && result.getData() != null) { // Success
                fragment.setFoundStores(result.getData());
        }
        else {
            // Passes the failing query, so a retry searches for the same text.
            fragment.reportNetworkError(query);
        }
    }
}
