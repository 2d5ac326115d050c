/*
 * Runs PromotionsLoader through a LoaderManager and reports the outcome to a PromotionsCallback.
 * startLoader destroys any loader with the given id before initLoader, so each call starts a fresh
 * load with the new parameters. onCreateLoader reads the store number, item ids, offset and limit
 * from the bundle. onLoadFinished then passes either the exception or the data to the callback.
 */
package com.elvivik.android.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.fragment.shoppinglist.PromotionsCallback;

import java.util.ArrayList;
import java.util.Set;

public class PromotionsLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Set<String>>> {

    private Context mContext;

    /**
     * Held as a strong reference, so the callback stays reachable for as long as the LoaderManager
     * holds these callbacks.
     */
    private PromotionsCallback mListener;

    protected PromotionsLoaderCallbacks(final Context context, final PromotionsCallback listener) {

        mContext = context;

        mListener = listener;
    }

    public static void startLoader(final int loaderId, final Context context, final Bundle params,
                                   final LoaderManager manager, PromotionsCallback listener) {

        PromotionsLoaderCallbacks callbacks = new PromotionsLoaderCallbacks(context, listener);
        // Without this, initLoader would reuse an existing loader with this id and its old result,
        // ignoring the new params.
        manager.destroyLoader(loaderId);
        manager.initLoader(loaderId, params, callbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager, int loaderId) {
        loaderManager.destroyLoader(loaderId);
    }

    @Override
    public Loader<LoaderResult<Set<String>>> onCreateLoader(int id, Bundle args) {

        // args must be non-null. Missing int keys read as 0, so a bundle without "offset" and
        // "limit" asks for offset 0 and limit 0.
        ArrayList<String> itemIds = args.getStringArrayList("itemIds");
        String storeNumber = args.getString("storeNumber");
        int offset = args.getInt("offset");
        int limit = args.getInt("limit");
        return new PromotionsLoader(mContext, storeNumber, itemIds, offset, limit);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Set<String>>> loader, LoaderResult<Set<String>> data) {
        // Null results are ignored, and an exception takes precedence over any data.
        if (data != null) {

            if (data.getException() != null) {
                mListener.onPromotionsLoadFailure(data.getException());
            } else {
                mListener.onPromotionsLoaded(data.getData());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Set<String>>> loader) {}
}
