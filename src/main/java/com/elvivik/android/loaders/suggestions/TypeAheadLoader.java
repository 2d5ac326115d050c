/*
 * Fetches type-ahead search suggestions for one query through ProductServices on a background
 * thread; the query is set once, when TypeAheadCallbacks creates the loader.
 */
package com.elvivik.android.loaders.suggestions;

import android.content.Context;

import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductServices;

import java.util.List;

/**
 * Async loader object for pulling type ahead suggestions.
 * 
 */
public class TypeAheadLoader extends AsyncDataLoader<ServiceResponse<List<ISearchSuggestion>>> {

    private String mQuery;

    /**
     * type ahead retrieval loader constructor.
     */

    public TypeAheadLoader(Context context, String query) {
        super(context);
        // TypeAheadCallbacks falls back to an empty string when the Bundle has no query key, and
        // the value is passed on unchanged.
        mQuery = query;
    }

    @Override
    protected ServiceResponse<List<ISearchSuggestion>> loadDataInBackground() throws AppException {
        return ProductServices.getTypeAheadSuggestions(getContext(), mQuery);
    }

}
