/*
 * Connects the add-item loader to a LoaderManager under the fixed id 19600 and passes finished
 * results to an AddListItemListener. The static helpers are the entry points: each one creates a
 * new callbacks object, which makes an AddListItemLoader from the args Bundle. A finished non-null
 * result goes to the listener only if the listener has not yet been garbage-collected.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class AddListItemLoaderCallbacks implements LoaderCallbacks<LoaderResult<LRServiceResponse>> {

    private Context mContext;
    /**
     * A weak reference lets the listener, often a screen, be collected while a load is still
     * running; results that arrive after that are dropped.
     */
    private final WeakReference<AddListItemListener> mListenerRef;

    protected AddListItemLoaderCallbacks(Context context, AddListItemListener listener) {
        // The application context is kept instead of the caller's, so the loader does not hold on
        // to a short-lived screen.
        mContext = context.getApplicationContext();
        mListenerRef = new WeakReference<AddListItemListener>(listener);
    }

    public static void startLoader(Context context, LoaderManager lm, Bundle args, AddListItemListener listener) {
        // initLoader reuses an existing loader with this id and ignores the new args; use
        // restartLoader to send a different item.
        lm.initLoader(19600, args, new AddListItemLoaderCallbacks(context, listener));
    }

    public static void restartLoader(Context context, LoaderManager lm, Bundle args, AddListItemListener listener) {
        lm.restartLoader(19600, args, new AddListItemLoaderCallbacks(context, listener));
    }

    public static void destroyLoader(LoaderManager lm) {
        lm.destroyLoader(19600);
    }

    @Override
    public Loader<LoaderResult<LRServiceResponse>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<LRServiceResponse>> loader = null;
        switch (id) {
            // Only id 19600 produces a loader; any other id returns null.
            case 19600:
                loader = new AddListItemLoader(mContext, args);
                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<LRServiceResponse>> loader, LoaderResult<LRServiceResponse> result) {
        final AddListItemListener listener = mListenerRef.get();
        // A null result, or a listener that has already been collected, means no callback is made.
        if (result != null && listener != null) {
            listener.onAddItemComplete(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<LRServiceResponse>> loader) {
        // nothing needed here
    }

}
