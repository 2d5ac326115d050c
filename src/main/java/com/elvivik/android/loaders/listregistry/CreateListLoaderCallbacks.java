/*
 * Connects CreateListLoader to a LoaderManager under the fixed id 19900 and passes finished
 * results to a CreateListListener. The static helpers each create a new callbacks object, which
 * makes a CreateListLoader from the args Bundle when asked. A finished non-null result is sent on
 * only while the weakly held listener still exists.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.listsandregistries.LRCreateListResponseData;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

public class CreateListLoaderCallbacks implements LoaderCallbacks<LoaderResult<LRCreateListResponseData>> {

    private Context mContext;
    /**
     * Held weakly, so a listener that is gone by the time the load finishes is skipped rather than
     * kept alive.
     */
    private final WeakReference<CreateListListener> mListenerRef;

    protected CreateListLoaderCallbacks(Context context, CreateListListener listener) {
        // The application context is kept so the loader does not keep the calling screen in
        // memory.
        mContext = context.getApplicationContext();
        mListenerRef = new WeakReference<CreateListListener>(listener);
    }

    public static void startLoader(Context context, LoaderManager lm, Bundle args, CreateListListener listener) {
        // If a loader with id 19900 already exists, initLoader reuses it with its old args;
        // restartLoader replaces it with one built from the new args.
        lm.initLoader(19900, args, new CreateListLoaderCallbacks(context, listener));
    }

    public static void restartLoader(Context context, LoaderManager lm, Bundle args, CreateListListener listener) {
        lm.restartLoader(19900, args, new CreateListLoaderCallbacks(context, listener));
    }

    public static void destroyLoader(LoaderManager lm) {
        lm.destroyLoader(19900);
    }

    @Override
    public Loader<LoaderResult<LRCreateListResponseData>> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult<LRCreateListResponseData>> loader = null;
        switch (id) {
            // Only id 19900 produces a loader; any other id returns null.
            case 19900:
                loader = new CreateListLoader(mContext, args);
                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<LRCreateListResponseData>> loader,
            LoaderResult<LRCreateListResponseData> result) {
        final CreateListListener listener = mListenerRef.get();
        // No callback is made for a null result or for a listener that has been collected.
        if (result != null && listener != null) {
            listener.onCreateListComplete(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<LRCreateListResponseData>> loader) {
        // nothing needed here
    }

}
