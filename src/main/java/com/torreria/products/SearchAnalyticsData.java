/*
 * An immutable record of one search and the item the user picked, for the search analytics.
 */
package com.torreria.products;

/**
 * What a user searched for and picked, sent to the search analytics.
 */
public class SearchAnalyticsData {

    public final String type;
    public final String source;
    public final String query;
    public final String storeId;
    public final String selectedItem;
    /**
     * This is kept as an int, because the constructor takes it as one.
     */
    public final int resultNumber;

    public SearchAnalyticsData(String type, String source, String query, String storeId, String selectedItem,
            int resultNumber) {
        this.type = type;
        this.source = source;
        this.query = query;
        this.storeId = storeId;
        this.selectedItem = selectedItem;
        this.resultNumber = resultNumber;
    }
}
