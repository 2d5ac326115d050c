/*
 * Fetches Cartwheel offers for a set of product ids under loader id 33000 and reports them to a
 * CartwheelOfferListener. startLoader packs item type, ids and details flag into a bundle and
 * restarts the loader only while the Cartwheel feature flag is on. onCreateLoader unpacks the
 * bundle into a CartwheelOffersByProductLoader. onLoadFinished forwards either the exception or
 * the whole result to the listener.
 */
package com.elvivik.android.loaders.cartwheel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class CartwheelOffersLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Map<String, CartwheelOfferSearchResult>>> {

    private final Context mContext;
    /**
     * Held weakly so a pending load does not keep the listener alive; if the listener has been
     * collected, the result is silently dropped.
     */
    private final WeakReference<CartwheelOfferListener> mListenerRef;

    protected CartwheelOffersLoaderCallbacks(Context context, CartwheelOfferListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<>(listener);
    }

    private static Bundle createBundle(String itemType, ArrayList<String> itemIds, boolean details) {
        Bundle bundle = new Bundle();
        bundle.putString("itemType", itemType);
        // Bundle stores string lists only as ArrayList, which is why startLoader takes an
        // ArrayList rather than a List.
        bundle.putStringArrayList("itemIds", itemIds);
        bundle.putBoolean("details", details);
        return bundle;
    }

    public static void startLoader(Context context, String itemType, ArrayList<String> itemIds, boolean details,
            LoaderManager loaderManager, CartwheelOfferListener listener) {
        Bundle bundle = CartwheelOffersLoaderCallbacks.createBundle(itemType, itemIds, details);
        // If the flag is off, nothing is started or destroyed, so the listener is never called and
        // any loader already under 33000 stays as it was. The bundle above is built either way.
        if (FeatureFlags.isCartwheelServiceEnabled()) {
            CartwheelOffersLoaderCallbacks cartwheelLoaderCallbacks = new CartwheelOffersLoaderCallbacks(context, listener);
            // Destroying first keeps initLoader from reusing an earlier loader whose bundle held
            // different ids.
            loaderManager.destroyLoader(33000);
            loaderManager.initLoader(33000, bundle, cartwheelLoaderCallbacks);
        }
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(33000);
    }

    @Override
    public Loader<LoaderResult<Map<String, CartwheelOfferSearchResult>>> onCreateLoader(int id, Bundle args) {

        Loader<LoaderResult<Map<String, CartwheelOfferSearchResult>>> loader = null;

        switch (id) {
            case 33000:
                String itemType = args.getString("itemType");
                ArrayList<String> itemIds = args.getStringArrayList("itemIds");
                boolean details = args.getBoolean("details");
                // All three values come from createBundle, so each key is present whenever
                // startLoader created the loader.
                loader = new CartwheelOffersByProductLoader(mContext, itemType, itemIds, details);
                break;
            default:
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Map<String, CartwheelOfferSearchResult>>> loader,
            LoaderResult<Map<String, CartwheelOfferSearchResult>> loaderResult) {
        CartwheelOfferListener listener = mListenerRef.get();
        if (loaderResult != null && listener != null) {
            // An exception takes precedence over any data in the result.
            if (loaderResult.getException() != null) {
                listener.loaderDidFinishWithError(loaderResult.getException());
            } else {
                // The whole LoaderResult is forwarded, not just its data, matching the
                // CartwheelOfferListener signature.
                listener.loaderDidFinishWithResult(loaderResult);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Map<String, CartwheelOfferSearchResult>>> loader) {
        // Nothing to do here
    }

}
