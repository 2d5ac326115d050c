package com.elvivik.android.l;

/**
 * Interface specified on the SearchHost that allows anyone to register for callbacks when another component
 * submits a search via the SearchHost.
 *
 * @see com.elvivik.android.l.SearchHost#setCartFIATSSearchQuery(SearchQueryListener)
 */
public interface SearchQueryListener {

    /**
     * When a query is made in the SearchHost, a callback can be registered through the SearchHost that
     * notifies of the query that was made.
     *
     * @param query the query that was made
     */
    void onSearchQuery(String query);
}
