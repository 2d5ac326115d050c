/*
 * Connects a LoaderManager to HeroItemsLoader and forwards the outcome to a listener. initLoader
 * creates the callbacks and registers them under loader ID 41000. onCreateLoader checks that ID,
 * and destroyLoader uses it to tear the loader down. The listener is held weakly, so results that
 * arrive after it has been collected are dropped.
 */
package com.elvivik.android.loaders.wis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.handler.home.HeroItem2;
import com.elvivik.android.loaders.LoaderResult;

import java.lang.ref.WeakReference;
import java.util.List;

public class HeroItemsLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<List<HeroItem>>> {
    private final Context mContext;

    /**
     * Weak, so a pending load does not keep the listener reachable.
     */
    private final WeakReference<HeroItemsListener> mListenerRef;

    private final List<HeroItem2> mHeroConfig;

    private HeroItemsLoaderCallbacks(Context context, HeroItemsListener listener, List<HeroItem2> heroConfig) {
        mContext = context;
        mListenerRef = new WeakReference<HeroItemsListener>(listener);
        mHeroConfig = heroConfig;
    }

    public static void initLoader(Context context, LoaderManager loaderManager,
            HeroItemsListener listener, List<HeroItem2> heroConfig) {
        HeroItemsLoaderCallbacks callbacks =
                new HeroItemsLoaderCallbacks(context, listener, heroConfig);
        // LoaderManager.initLoader reuses an existing loader with this ID, so a changed heroConfig
        // is not picked up until destroyLoader has been called.
        loaderManager.initLoader(41000, null, callbacks);
    }

    public static void destroyLoader(LoaderManager loaderManager) {
        loaderManager.destroyLoader(41000);
    }

    @Override
    public Loader<LoaderResult<List<HeroItem>>> onCreateLoader(int id, Bundle args) {
        if (id != 41000) {
            return null;
        }

        return new HeroItemsLoader(mContext, mHeroConfig);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<HeroItem>>> loader,
            LoaderResult<List<HeroItem>> result) {
        final HeroItemsListener listener = mListenerRef.get();
        // A null result or a collected listener ends delivery silently, with neither listener
        // method called.
        if (result == null || listener == null) {
            return;
        }

        if (result.getException() != null) {
            listener.loaderDidFinishWithError(result.getException());
        } else {
            // The whole LoaderResult is passed on, not just its data.
            listener.loaderDidFinishWithResult(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<HeroItem>>> loader) {
        // no op
    }
}
