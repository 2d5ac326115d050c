package com.elvivik.android.loaders.suggestions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Bundle keys "source", "query" and "storeid" (all lower case) are read in onCreateLoader; callers
 * must use these exact keys.
 */
public class AutoCompleteCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<List<String>>> {

    /** Listener for the call back results */
    private final WeakReference<AutoCompleteListener> mListenerRef;

    private final Context mContext;

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param listener
     *            AutoCompleteListener
     */
    protected AutoCompleteCallbacks(Context context, AutoCompleteListener listener) {
        // Stored as given, not as its application context, and passed to the loader.
        mContext = context;
        mListenerRef = new WeakReference<AutoCompleteListener>(listener);
    }

    /**
     * Start the loader manager to get list of search completions for autoCompleteTextView
     * 
     * @param context
     *            Context
     * @param manager
     *            LoaderManager
     * @param keyValues
     *            Bundle
     * @param listener
     *            AutoCompleteListener
     */
    public static void startLoader(Context context, LoaderManager manager, Bundle keyValues,
        AutoCompleteListener listener) {
        // If a loader with id 34100 already exists, this bundle is ignored; use restartLoader when
        // the text changes.
        manager.initLoader(34100, keyValues, new AutoCompleteCallbacks(context, listener));

    }

    /**
     * Restart the loader manager to get list of search completions for autoCompleteTextView
     * 
     * @param context
     *            Context
     * @param manager
     *            LoaderManager
     * @param keyValues
     *            Bundle
     * @param listener
     *            AutoCompleteListener
     */
    public static void restartLoader(Context context, LoaderManager manager, Bundle keyValues,
        AutoCompleteListener listener) {
        manager.restartLoader(34100, keyValues, new AutoCompleteCallbacks(context, listener));

    }

    /**
     * Destroy the loader manager
     * 
     * @param manager
     *            LoaderManager
     */
    public static void destroyLoader(LoaderManager manager) {
        manager.destroyLoader(34100);
    }

    /**
     * Get the AutoCompleteLoader that will work in a background thread for the
     * given id, for autocomplete fragment the value is 34100 constant
     * 
     * @param id
     *            int loader id
     * @param args
     *            Bundle
     */
    @Override
    public AutoCompleteLoader onCreateLoader(int id, Bundle args) {
        AutoCompleteLoader loader = null;
        switch (id) {
        case 34100:

            // Defaults when a key is absent: source null, query and storeId "". args must not be
            // null, or containsKey throws.
            String source = null, query = "", storeId = "";
            if (args.containsKey("source")) {
                // A key present with a null value still yields null here.
                source = args.getString("source");
            }
            if (args.containsKey("query")) {
                query = args.getString("query");
            }
            if (args.containsKey("storeid")) {
                storeId = args.getString("storeid");
            }
            loader = new AutoCompleteLoader(mContext, source, query, storeId);
            break;
        // Any id other than 34100 returns null.
        default:
            // no default loader to load
            break;
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<String>>> loader) {
    }

    /**
     * Once the loader has finished getting the data call back, check if any of
     * the listeners is disposed or not and call that listeners' callback method with the result loaded
     * 
     * @param loader
     *            - Loader<LoaderResult<List<String>>>
     * @param result
     *            - LoaderResult<List<String>>
     */
    @Override
    public void onLoadFinished(Loader<LoaderResult<List<String>>> loader, LoaderResult<List<String>> result) {
        final AutoCompleteListener listener = mListenerRef.get();
        // A collected listener or a null result means the suggestions are dropped without notice.
        if (result != null && listener != null) {
            listener.onSuggestionsLoaded(result);
        }
    }
}
