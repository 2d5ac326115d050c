/*
 * Connects FindListsLoader to a LoaderManager under one fixed loader id and passes each finished
 * result to a ListSummaryListener. The static methods start, restart or destroy that loader, and
 * each start or restart makes a fresh callbacks object holding its own listener. Because the id is
 * fixed, a manager runs at most one list-summary load at a time.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.elvivik.android.data.listsandregistries.LRTargetListSummaryResponseData;
import com.elvivik.android.loaders.LoaderListener;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;

/**
 * LoaderCallbacks for the list summary loader
 */

public class ListSummaryLoaderCallbacks implements LoaderCallbacks<LoaderResult<LRTargetListSummaryResponseData>>,
                                            LoaderListener
{

    // Loader identifier for the list search
    private static final int MY_LISTS_SEARCH = 19100;

    // These data members are available for the onLoadFinished
    private WeakReference<ListSummaryListener> mListenerRef;

    /**
     * The application context is kept instead of the caller's, so the loader does not hold on to
     * an activity.
     */
    private Context mContext;

    protected ListSummaryLoaderCallbacks(final Context context, final ListSummaryListener listener)
    {
        mContext = context.getApplicationContext();
        // Holding the listener weakly means these callbacks do not keep it alive; a listener that
        // has been collected simply receives nothing.
        mListenerRef = new WeakReference<ListSummaryListener>(listener);
    }

    public static ListSummaryLoaderCallbacks startLoader(final Context context, final LoaderManager manager,
                                                     final Bundle args, final ListSummaryListener listener)
    {

        final ListSummaryLoaderCallbacks callbacks = new ListSummaryLoaderCallbacks(context, listener);
        // initLoader reuses an existing loader with this id, and its earlier result, instead of
        // running a new query with these args.
        manager.initLoader(MY_LISTS_SEARCH, args, callbacks);
        return callbacks;
    }

    public static ListSummaryLoaderCallbacks restartLoader(final Context context, final LoaderManager manager,
                                                       final Bundle args, final ListSummaryListener listener)
    {

        final ListSummaryLoaderCallbacks callbacks = new ListSummaryLoaderCallbacks(context, listener);
        // Unlike startLoader, this drops any existing loader and runs the query again with the new
        // args.
        manager.restartLoader(MY_LISTS_SEARCH, args, callbacks);
        return callbacks;
    }

    public static void destroyLoader(final LoaderManager manager)
    {
        manager.destroyLoader(MY_LISTS_SEARCH);
    }

    @Override
    public Loader<LoaderResult<LRTargetListSummaryResponseData>> onCreateLoader(final int loaderId, final Bundle args)
    {
        Loader<LoaderResult<LRTargetListSummaryResponseData>> loader = null;
        switch (loaderId) {
        case MY_LISTS_SEARCH:
            loader = new FindListsLoader(mContext, args);
            break;
        // Returns null for any other id; only MY_LISTS_SEARCH is ever passed by the static
        // helpers.
        default:
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<LRTargetListSummaryResponseData>> loader,
                               final LoaderResult<LRTargetListSummaryResponseData> result)
    {
        // Results are dropped when the listener was unsubscribed or collected, or when the result
        // is null.
        if (mListenerRef != null) {
            final ListSummaryListener listener = mListenerRef.get();
            if (result != null && listener != null) {
                listener.onListSummaryLoaded(result);
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult<LRTargetListSummaryResponseData>> loader)
    {
        // Do nothing!
    }

    @Override
    public void unsubscribeListener()
    {
        // Clearing the reference makes onLoadFinished ignore later results; the loader itself
        // keeps running.
        mListenerRef = null;
    }

}
