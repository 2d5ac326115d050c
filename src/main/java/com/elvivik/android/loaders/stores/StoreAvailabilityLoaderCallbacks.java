/*
 * Runs a single-store availability check under loader id 18000 and reports it to a weakly held
 * OnFiatLoadedListener. startLoader puts a FIATQueryHolder under "fiats_query_arg" and the store
 * id under "storeNumber". onCreateLoader unpacks both into a StoreAvailabilityLoader, and
 * onLoadFinished unwraps the ServiceResponse and calls onFIATLoaded with either the data or the
 * exception.
 */
package com.elvivik.android.loaders.stores;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class StoreAvailabilityLoaderCallbacks implements
        LoaderCallbacks<LoaderResult<ServiceResponse<? extends AvailabilityInStore>>> {

    private final WeakReference<OnFiatLoadedListener> mOnStoreListenerRef;
    private final Context mContext;

    public StoreAvailabilityLoaderCallbacks(final Context context, final OnFiatLoadedListener listener) {
        mOnStoreListenerRef = new WeakReference<OnFiatLoadedListener>(listener);
        mContext = context;
    }

    public static void startLoader(Context context, FIATQueryHolder fiatQuery, String storeId, LoaderManager m,
            OnFiatLoadedListener l) {
        StoreAvailabilityLoaderCallbacks callbacks = new StoreAvailabilityLoaderCallbacks(context, l);
        Bundle args = new Bundle();
        args.putParcelable("fiats_query_arg", fiatQuery);
        args.putString("storeNumber", storeId);
        // The existing loader is destroyed first so that initLoader builds a new one from this
        // bundle instead of reusing the previous store and item.
        m.destroyLoader(18000);
        m.initLoader(18000, args, callbacks);
    }

    @Override
    public Loader<LoaderResult<ServiceResponse<? extends AvailabilityInStore>>> onCreateLoader(int loaderId,
            final Bundle args) {
        final Loader<LoaderResult<ServiceResponse<? extends AvailabilityInStore>>> loader;
        switch (loaderId) {
            case 18000:
                // The holder supplies all three product ids; the store id is read separately from
                // the bundle.
                final FIATQueryHolder holder = args.getParcelable("fiats_query_arg");
                final String storeId = args.getString("storeNumber");
                final String departmentId = holder.getDepartmentId();
                final String classId = holder.getClassId();
                final String itemId = holder.getItemId();
                loader = new StoreAvailabilityLoader(mContext, departmentId, classId, itemId, storeId);
                break;
            // Other ids get no loader.
            default:
                loader = null;
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<ServiceResponse<? extends AvailabilityInStore>>> loader,
            LoaderResult<ServiceResponse<? extends AvailabilityInStore>> result) {
        final OnFiatLoadedListener listener = mOnStoreListenerRef.get();
        // A null result or a collected listener means no callback at all.
        if (result != null && listener != null) {
            final Exception exception = result.getException();
            if (exception != null) {
                listener.onFIATLoaded(null, exception);
            } else {
                // With no exception, the listener gets the valid data, or null when the result
                // carries no ServiceResponse, so onFIATLoaded can receive null data together with
                // a null exception.
                final AvailabilityInStore data =
                        result.getData() != null ? result.getData().getValidData() : null;
                listener.onFIATLoaded(data, null);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<ServiceResponse<? extends AvailabilityInStore>>> loader) {
    }

}
