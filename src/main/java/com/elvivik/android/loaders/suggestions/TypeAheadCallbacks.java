package com.elvivik.android.loaders.suggestions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loader Callback object for Type Ahead searching.
 * 
 */
public class TypeAheadCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<ServiceResponse<List<ISearchSuggestion>>>> {
    /** Listener for the call back results */
    private final WeakReference<TypeAheadListener> mListenerRef;
    /** Context used to create the loader. */
    private final Context mContext;

    /**
     * Constructor to create the Type Ahead Callbacks object.
     * 
     * @param context
     *            a <code>Context</code>
     * @param listener
     *            a <code>TypeAheadListener</code> object
     */
    protected TypeAheadCallbacks(Context context, TypeAheadListener listener) {
        // Stored as given, not as its application context, and passed to the loader.
        mContext = context;
        mListenerRef = new WeakReference<TypeAheadListener>(listener);
    }

    /**
     * Starts the loader to retrieve typeahead suggestions.
     * 
     * @param context
     *            The <code>Context</code> from which this method was called.
     * @param manager
     *            The <code>LoaderManager</code>
     * @param query
     *            The query string. This is the text that the user has typed
     *            (partially or fully) into the search bar.
     * @param listener
     *            A <code>TypeAheadListener</code> object. This is what gets
     *            notified when the loader is finished.
     */
    public static void startLoader(Context context, LoaderManager manager, String query, TypeAheadListener listener) {
        // "query" is the only key onCreateLoader reads, so the bundle is built here rather than by
        // the caller.
        Bundle keyValues = new Bundle();
        keyValues.putString("query", query);
        // If a loader with id 34000 already exists, this new query is ignored and the old loader
        // is kept; call restartLoader when the typed text changes.
        manager.initLoader(34000, keyValues, new TypeAheadCallbacks(context, listener));

    }

    /**
     * Restarts the loader to retrieve typeahead suggestions.
     * 
     * @param context
     *            The <code>Context</code> from which this method was called.
     * @param manager
     *            The <code>LoaderManager</code>
     * @param query
     *            The query string. This is the text that the user has typed
     *            (partially or fully) into the search bar.
     * @param listener
     *            A <code>TypeAheadListener</code> object. This is what gets
     *            notified when the loader is finished.
     */
    public static void restartLoader(Context context, LoaderManager manager, String query, TypeAheadListener listener) {
        Bundle keyValues = new Bundle();
        keyValues.putString("query", query);
        // Replaces any loader with id 34000, so a result from the older query is not delivered to
        // this callback.
        manager.restartLoader(34000, keyValues, new TypeAheadCallbacks(context, listener));

    }

    /**
     * Destroy the loader manager for type ahead.
     * 
     * @param manager
     *            The <code>LoaderManager</code>.
     */
    public static void destroyLoader(LoaderManager manager) {
        // Stops and removes the loader with id 34000 so no result arrives after the caller is
        // gone.
        manager.destroyLoader(34000);
    }

    /**
     * Get the TypeAheadLoader that will work in a background thread for the
     * given id, for type ahead the value is 34000
     * 
     * @param id
     *            The loader ID.
     * @param args
     *            The args <code>Bundle</code>
     * @return a <code>TypeAheadLoader</code> object.
     * */
    @Override
    public TypeAheadLoader onCreateLoader(int id, Bundle args) {
        TypeAheadLoader loader = null;
        switch (id) {
        // Only id 34000 yields a loader; any other id returns null.
        case 34000:

            String query = "";
            // startLoader and restartLoader always put this key, so the "" default only covers
            // bundles built elsewhere.
            if (args.containsKey("query")) {
                query = args.getString("query");
            }
            loader = new TypeAheadLoader(mContext, query);
            break;
        default:
            // no default loader to load
            break;
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<ServiceResponse<List<ISearchSuggestion>>>> loader) {

    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<ServiceResponse<List<ISearchSuggestion>>>> loader,
        LoaderResult<ServiceResponse<List<ISearchSuggestion>>> result) {
        final TypeAheadListener listener = mListenerRef.get();
        // A collected listener or a null result means the suggestions are dropped without notice.
        if (result != null && listener != null) {
            listener.onSuggestionsReturned(result);
        }
    }
}
