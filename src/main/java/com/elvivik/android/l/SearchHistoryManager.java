/*
 * Decides whether a search query is written to the local search history, and into which table.
 * Callers either save a suggestion directly with saveToHistory, or pass it to
 * profanityCheckAndSaveToHistory. That method starts a profanity-check loader with this object as
 * its listener, and the save then happens in onProfanityCheckComplete, but only when the check
 * returns a response with error code 0. Both paths end in commit, which sends the suggestion to
 * the store or the product history of AppLocalDataStore according to the SearchType. The held
 * activity supplies both the loader manager and the context for the data store.
 */
package com.elvivik.android.l;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.elvivik.android.data.profanity.ProfanityCheckResponse;
import com.elvivik.android.data.search.HistorySuggestion;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.database.AppLocalDataStore;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.profanity.ProfanityCheckCallbacks;
import com.elvivik.android.loaders.profanity.ProfanityCheckListener;
import com.elvivik.android.loaders.profanity.ProfanityCheckLoader;
import com.elvivik.android.util.LogUtils;

/**
 * This class handles the logic behind when and where to persist search queries for the user.
 */
public class SearchHistoryManager implements ProfanityCheckListener {

    private static final String TAG = LogUtils.getLogTag(SearchHistoryManager.class);
    private final FragmentActivity mActivity;

    /**
     * A null activity is rejected here, so every later use of mActivity can rely on it being set.
     */
    public SearchHistoryManager(FragmentActivity activity) {
        if (activity == null) {
            throw new IllegalStateException("The activity reference cannot be null");
        }
        mActivity = activity;
    }

    @Override
    public void onProfanityCheckComplete(ProfanityCheckLoader profanityCheckLoader,
                                         LoaderResult<ProfanityCheckResponse> profanityCheckLoaderResult) {
        // The loader is destroyed first on every outcome, whether error, rejection or success, so
        // the next check starts a fresh loader instead of getting this result again.
        ProfanityCheckCallbacks.destroyLoader(mActivity.getSupportLoaderManager());
        if (profanityCheckLoaderResult.getException() != null) {
            Log.e(TAG, "Exception while checking against profanity filter: "
                    + profanityCheckLoaderResult.getException());
        } else {
            ProfanityCheckResponse response = profanityCheckLoaderResult.getData();

            // Only save when the filter service returned a response without an error
            if (response != null && response.getErrorCode() == 0) {
                // The query and search type are read back from the finished loader, so this object
                // stores nothing about the pending request.
                commit(new HistorySuggestion(profanityCheckLoader.getQuery()),
                        profanityCheckLoader.getSearchType());
            } else {
                LogUtils.LOGD(TAG, "Profanity Filter returned with code"
                        + (response != null ? String.valueOf(response.getErrorCode()) : "?"));
            }
        }
    }

    /**
     * Skips the profanity check; the suggestion is still stored only if its own isStoreInHistory
     * flag allows it.
     */
    public void saveToHistory(ISearchSuggestion searchSuggestion, SearchType searchType) {
        commit(searchSuggestion, searchType);
    }

    public void profanityCheckAndSaveToHistory(String query, SearchType searchType) {
        profanityCheckAndSaveToHistory(new HistorySuggestion(query), searchType);
    }

    public void profanityCheckAndSaveToHistory(ISearchSuggestion suggestion, SearchType searchType) {
        // The check runs asynchronously, so this returns at once and any save happens later in
        // onProfanityCheckComplete.
        Bundle params = ProfanityCheckCallbacks.createBundle(suggestion.getQuery(), searchType);
        ProfanityCheckCallbacks.startLoader(mActivity, mActivity.getSupportLoaderManager(),
                params, this);
    }

    private void commit(ISearchSuggestion searchSuggestion, SearchType searchType) {
        // Nothing to store without a query
        if (searchSuggestion == null || searchSuggestion.getQuery() == null || mActivity == null) {
            return;
        }

        AppLocalDataStore mLocalDataStore = new AppLocalDataStore(mActivity);
        // searchType must not be null, since switching on a null enum throws NullPointerException.
        switch (searchType) {
            case STORES:
            case FIATS:
            case CARTFIATS:
            case FIATS_PUIS:
                if (searchSuggestion.isStoreInHistory()) {
                    mLocalDataStore.insertStoreSearchHistory(searchSuggestion);
                }
                break;
            case WEEKLYAD:
            case PRODUCTS:
                if (searchSuggestion.isStoreInHistory()) {
                    mLocalDataStore.insertProductSearchHistory(searchSuggestion);
                }
                break;
            // LISTS and REGISTERIES fall here and are never recorded.
            default:
        }
    }
}
