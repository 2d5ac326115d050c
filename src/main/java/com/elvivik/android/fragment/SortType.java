package com.elvivik.android.fragment;

/**
 * Sort types.
 */
public enum SortType {
    
    /**
     * Ascending.
     */
    ASCENDING,
    
    /**
     * Descending.
     */
    DESCENDING;
}
