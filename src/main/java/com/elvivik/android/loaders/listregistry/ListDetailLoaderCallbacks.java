package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.listsandregistries.LRListDetailResponseData;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

/**
 * This class is responsible for loading a {@link LRListDetailResponseData}
 * based on the given arguments.
 *
 */
public class ListDetailLoaderCallbacks implements LoaderCallbacks<LoaderResult<LRListDetailResponseData>> {

    private final Context mContext;
    private final WeakReference<ListDetailListener> mListenerRef;

    /**
     * Constructor.
     *
     * @param context  -  an Android {@link Context}.
     * @param listener -  a listener of type {@link ListDetailListener}.
     */
    protected ListDetailLoaderCallbacks(final Context context, final ListDetailListener listener) {
        // The application context is kept so these callbacks, which the LoaderManager holds on to,
        // do not pin the caller's context.
        mContext = context.getApplicationContext();
        // The listener is weakly held; once it is collected, finished results are dropped in
        // onLoadFinished.
        mListenerRef = new WeakReference<ListDetailListener>(listener);

    }

    /**
     * Initialize the loader to load the data if necessary or, if the data
     * has been lost to the system, reconnect to the existing loader.
     *
     * @param context    -  an Android {@link Context}.
     * @param manager    -  the {@link LoaderManager}.
     * @param args       -  the {@link Bundle} containing search properties (read
     *                      with {@link ListArgs}).
     * @param listener   -  a listener of type {@link ListDetailListener}.
     */
    public static void startLoader(final Context context, final LoaderManager manager,
                                   final Bundle args, final ListDetailListener listener) {
        // If a loader with this id already exists, initLoader reuses it, and the new args are not
        // applied. Use restartLoader to show a different list. The id must match the case in
        // onCreateLoader.
        manager.initLoader(19200, args, new ListDetailLoaderCallbacks(context, listener));
    }

    /**
     * Initializes the loader to load the data.
     *
     * @param context    -  an Android {@link Context}.
     * @param manager    -  the {@link LoaderManager}.
     * @param args       -  the {@link Bundle} containing search properties (read
     *                      with {@link ListArgs}).
     * @param listener   -  a listener of type {@link ListDetailListener}.
     */
    public static void restartLoader(final Context context, final LoaderManager manager,
                                     final Bundle args, final ListDetailListener listener) {
        // This replaces any existing loader with this id, so the new args take effect.
        manager.restartLoader(19200, args, new ListDetailLoaderCallbacks(context, listener));
    }

    /**
     * Destroys the loader.
     *
     * @param manager    -  the {@link LoaderManager}.
     */
    public static void destroyLoader(final LoaderManager manager) {
        manager.destroyLoader(19200);
    }

    @Override
    public Loader<LoaderResult<LRListDetailResponseData>> onCreateLoader(final int id, final Bundle args) {
        Loader<LoaderResult<LRListDetailResponseData>> loader = null;
        switch (id) {
        case 19200:
            // These are the args given to initLoader or restartLoader, read by ListDetailLoader
            // through ListArgs.
            loader = new ListDetailLoader(mContext, args);
            break;
        default:
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<LRListDetailResponseData>> loader,
                               final LoaderResult<LRListDetailResponseData> result) {
        final ListDetailListener listener = mListenerRef.get();
        // A null result or a collected listener means the result is silently ignored.
        if (result != null && listener != null) {
            listener.onListDetailLoaded(result);
        }
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult<LRListDetailResponseData>> loader) {
        // nothing to do
    }


}
