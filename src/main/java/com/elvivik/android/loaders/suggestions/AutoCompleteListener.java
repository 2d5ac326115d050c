package com.elvivik.android.loaders.suggestions;

import com.elvivik.android.loaders.LoaderResult;

import java.util.List;

/**
 * Listener for AutoCompleteTextView list content
 */
public interface AutoCompleteListener {

    /**
     * Call back method after the suggestions are loaded
     * 
     * @param loaderResults - LoaderResults<List<String>>
     */
    public void onSuggestionsLoaded(LoaderResult<List<String>> loaderResults);
}
