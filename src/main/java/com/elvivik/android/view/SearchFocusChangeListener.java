package com.elvivik.android.view;

/**
 * Callback for focus changes of a SearchView
 */
public interface SearchFocusChangeListener {
    /**
     * The SearchView is passed so that one listener can serve several views.
     */
    public void onFocusChange(SearchView searchView, boolean hasFocus);
}
