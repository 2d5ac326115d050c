package com.elvivik.android.loaders.suggestions;

import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

import java.util.List;

/**
 * Interface for handling when suggestions are returned.
 * 
 */
public interface TypeAheadListener {

    /**
     * Method called when a list of ISearchSuggestions are returned.
     * 
     * @param loaderResults
     *            - a <code>LoaderResults<code> object
     */
    public void onSuggestionsReturned(LoaderResult<ServiceResponse<List<ISearchSuggestion>>> loaderResults);
}
