/*
 * Manages the store search under loader id 14000 and picks its loader from the argument bundle. A
 * FIATQueryHolder under "fiats_query_arg" selects FiatStoresLoader; otherwise NearbyStoresLoader
 * searches by location, radius and capabilities. Results go unchanged to a weakly held
 * OnStoresLoadedListener.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoresLoaderCallbacks implements LoaderCallbacks<LoaderResult<List<TargetLocation>>>{

    protected final Context mContext;
    private final WeakReference<OnStoresLoadedListener> mListenerRef;

    /**
     * A new callbacks object is made on each call. When no loader exists or it has been reset,
     * initLoader creates one; otherwise restartLoader discards the current one and starts over
     * with the new bundle, which initLoader would ignore.
     */
    public static void restartOrInitLoader(Context context, LoaderManager m, Bundle args, OnStoresLoadedListener l) {
        Loader<LoaderResult<List<TargetLocation>>> loader = m.getLoader(14000);
        StoresLoaderCallbacks callbacks = new StoresLoaderCallbacks(context,l);
        if (loader == null || loader.isReset()) {
            m.initLoader(14000, args, callbacks);
        } else {
            m.restartLoader(14000, args, callbacks);
        }
    }
    
    public static void destroyLoader(LoaderManager m) {
        m.destroyLoader(14000);
    }
    
    public StoresLoaderCallbacks(Context context, OnStoresLoadedListener listener) {
        mContext = context;
        mListenerRef = new WeakReference<OnStoresLoadedListener>(listener);
    }

    @Override
    public Loader<LoaderResult<List<TargetLocation>>> onCreateLoader(int loaderId, Bundle args) {
        final Loader<LoaderResult<List<TargetLocation>>> loader;
        switch (loaderId) {
            case 14000:
               Location location = args.getParcelable("location");
               // A missing "map_radius" reads as 0, Bundle's default for getInt.
               final int radius = args.getInt("map_radius");
               final ArrayList<String> capabilities = args.getStringArrayList("capabilities");
               final FIATQueryHolder fiatQueryHolder = args.getParcelable("fiats_query_arg");

               // The capability list is used only on the nearby path; the FIAT path takes the
               // location, the holder's three ids and the radius.
               if (fiatQueryHolder != null) {
                   loader = new FiatStoresLoader(mContext, location, fiatQueryHolder.getDepartmentId(),
                           fiatQueryHolder.getClassId(),
                           fiatQueryHolder.getItemId(), radius);
               } else {
                   loader = new NearbyStoresLoader(mContext, location, radius, capabilities);
               }
               break;
            default:
                loader = null;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<TargetLocation>>> loaderTargetLocation,
            LoaderResult<List<TargetLocation>> result) {
        final OnStoresLoadedListener listener = mListenerRef.get();
        // The result is forwarded even when it is null or carries an exception, so the listener
        // must check it.
        if (listener != null) {
            listener.onStoresLoaded(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<TargetLocation>>> loader) {}

}
