/*
 * Wires a LoaderManager to UpdateItemListLoader under one fixed loader id and hands each finished,
 * non-null result to an UpdateItemListener. Callers use the static startLoader, restartLoader and
 * destroyLoader methods; start and restart each build a fresh callbacks object. The LoaderManager
 * then calls onCreateLoader when it needs a loader and onLoadFinished when data arrives. The
 * listener is held through a weak reference, so a result arriving after the listener has been
 * collected is dropped.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

/**
 *
 * Callbacks class for updating item lists.
 *
 */
public class UpdateItemListCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<LRServiceResponse>> {

    /**
     * Single id used by start, restart and destroy, so one LoaderManager holds at most one loader
     * of this kind.
     */
    private static final int LOADER_ID = 19700;

    private final WeakReference<UpdateItemListener> mListenerRef;
    private Context mContext;

    protected UpdateItemListCallbacks(Context context, UpdateItemListener listener) {
        // Keeps the application context rather than the caller's, so the loader created in
        // onCreateLoader never receives the passed-in context.
        mContext = context.getApplicationContext();
        mListenerRef = new WeakReference<UpdateItemListener>(listener);
    }

    public static void startLoader(Context context, LoaderManager loaderManager, Bundle bundle, UpdateItemListener listener) {
        // initLoader reuses an existing loader with this id and ignores the new bundle; only the
        // callbacks are replaced.
        loaderManager.initLoader(LOADER_ID, bundle, new UpdateItemListCallbacks(context, listener));
    }

    public static void restartLoader(Context context, LoaderManager loaderManager, Bundle bundle, UpdateItemListener listener) {
        // restartLoader discards any loader with this id and creates a new one, so this bundle's
        // values take effect.
        loaderManager.restartLoader(LOADER_ID, bundle, new UpdateItemListCallbacks(context, listener));
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(LOADER_ID);
    }

    @Override
    public Loader<LoaderResult<LRServiceResponse>> onCreateLoader(int i, Bundle bundle) {
        // Stays null for any id other than LOADER_ID.
        UpdateItemListLoader loader = null;
        switch (i) {
            case LOADER_ID:
                loader = new UpdateItemListLoader(mContext, bundle);
                break;
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<LRServiceResponse>> stringAsyncDataLoader) {
        // Not needed
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<LRServiceResponse>> loaderResultLoader, LoaderResult<LRServiceResponse> line) {
        final UpdateItemListener l = mListenerRef.get();
        if (line != null && l != null) {
            l.onUpdateItemComplete(line);
        }
    }
}
