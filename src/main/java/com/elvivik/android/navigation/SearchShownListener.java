package com.elvivik.android.navigation;

/**
 * Receives a callback each time search is shown.
 */
public interface SearchShownListener {

    /**
     * Event handler for when search is shown.
     */
    void onSearchShown();
}
