package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

/**
 * This class is responsible for loading a list of states given a list or
 * registry type.
 *
 *
 */
public class StatesLoaderCallbacks implements LoaderCallbacks<LoaderResult<LRStatesResponseData>> {

    private final Context mContext;
    private final ListRegistryType mType;
    private final WeakReference<StatesListener> mListenerRef;

    /**
     * Constructor.
     *
     * @param context  -  an Android {@link Context}.
     * @param type     -  the {@link ListRegistryType}.
     * @param listener -  a listener of type {@link StatesListener}.
     */
    protected StatesLoaderCallbacks(final Context context, final ListRegistryType type,
                                    final StatesListener listener) {
        // The application context is kept so these callbacks, which the LoaderManager holds on to,
        // do not pin the caller's context.
        mContext = context.getApplicationContext();
        mType = type;
        // The listener is weakly held; once it is collected, finished results are dropped in
        // onLoadFinished.
        mListenerRef = new WeakReference<StatesListener>(listener);

    }

    /**
     * Initialize the loader to load the data if necessary or, if the data
     * has been lost to the system, reconnect to the existing loader.
     *
     * @param context    -  an Android {@link Context}.
     * @param manager    -  the {@link LoaderManager}.
     * @param type       -  the {@link ListRegistryType}.
     * @param listener   -  a listener of type {@link StatesListener}.
     */
    public static void startLoader(final Context context, final LoaderManager manager,
                                   final ListRegistryType type, final StatesListener listener) {
        // If a loader with this id already exists, initLoader reuses it, and the type passed here
        // is not applied. Use restartLoader to load states for a different type. The id must match
        // the case in onCreateLoader.
        manager.initLoader(19000, null, new StatesLoaderCallbacks(context, type, listener));
    }

    /**
     * Initializes the loader to load the data.
     *
     * @param context    -  an Android {@link Context}.
     * @param manager    -  the {@link LoaderManager}.
     * @param type       -  the {@link ListRegistryType}.
     * @param listener   -  a listener of type {@link StatesListener}.
     */
    public static void restartLoader(final Context context, final LoaderManager manager,
                                     final ListRegistryType type, final StatesListener listener) {
        // This discards any existing loader with this id and builds a new one with the given type.
        manager.restartLoader(19000, null, new StatesLoaderCallbacks(context, type, listener));
    }

    /**
     * Destroys the loader.
     *
     * @param manager    -  the {@link LoaderManager}.
     */
    public static void destroyLoader(final LoaderManager manager) {
        manager.destroyLoader(19000);
    }

    @Override
    public Loader<LoaderResult<LRStatesResponseData>> onCreateLoader(final int id, final Bundle args) {
        Loader<LoaderResult<LRStatesResponseData>> loader = null;
        switch (id) {
        // The type comes from the field, not from args, which are always null for this loader.
        case 19000:
            loader = new StatesLoader(mContext, mType);
            break;
        default:
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<LRStatesResponseData>> loader,
                               final LoaderResult<LRStatesResponseData> result) {
        final StatesListener listener = mListenerRef.get();
        // A null result or a collected listener means the result is silently ignored.
        if (result != null && listener != null) {
            listener.onStatesLoaded(result);
        }
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult<LRStatesResponseData>> loader) {
        // nothing to do
    }



}
