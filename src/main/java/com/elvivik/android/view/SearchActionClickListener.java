package com.elvivik.android.view;

/**
 * Callback invoked when the search action is clicked.
 */
public interface SearchActionClickListener {
    /**
     * It has no arguments and no return value, so the click cannot be marked handled.
     */
    public void onSearchActionClick();
}
