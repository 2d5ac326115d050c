package com.elvivik.android.fragment.products;

/**
 * Directions in which a list can be sorted.
 */
public enum SortDirection {
    /**
     * ReviewSortController starts rating sort at DESCENDING and flips between these two.
     */
    ASCENDING,
    DESCENDING;
}
