/*
 * Fetches autocomplete suggestion strings from PointInsideServices on a background thread, using a
 * source, query and store id fixed when the loader is built.
 */
package com.elvivik.android.loaders.suggestions;

import android.content.Context;

import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.PointInsideServices;

import java.util.List;

/**
 * Async loader object for pulling auto complete suggestions.
 */
public class AutoCompleteLoader extends AsyncDataLoader<List<String>> {

    private final String mSource;

    private final String mQuery;

    private final String mStoreId;

    /**
     * AutoCompleteCallbacks passes a null source and an empty query and store id when the Bundle
     * lacks those keys.
     */
    public AutoCompleteLoader(Context context, String source, String query, String storeId) {
        super(context);
        mSource = source;
        mQuery = query;
        mStoreId = storeId;
    }

    /**
     * Get the data in a background process.
     */
    @Override
    protected List<String> loadDataInBackground() throws AppException {
        return PointInsideServices.getAutoCompleteSuggestions(mSource, mQuery, mStoreId);
    }
}
