package com.elvivik.android.l;

/**
 * Used to show & make search on particular type.
 *
 * @see com.elvivik.android.l.SearchHost#showSearch(SearchType)
 */
public enum SearchType {
    /**
     * SearchHistoryManager.commit never stores LISTS or REGISTERIES queries in history.
     */
    PRODUCTS,
    WEEKLYAD,
    STORES,
    FIATS,
    LISTS,
    REGISTERIES,
    CARTFIATS,
    FIATS_PUIS,
    ;


}
