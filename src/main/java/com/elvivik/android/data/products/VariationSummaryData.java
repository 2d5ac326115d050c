package com.elvivik.android.data.products;

import java.util.List;

/**
 * This object represents a variation summary data. Meaning it will contain a collection of variations within it.
 */
public interface VariationSummaryData {

    /**
     * Prices are strings. getLowestPrice and getHighestPrice give the range across items.
     */
    public String getPrice();

    public String getListPrice();

    public List<VariationItemData> getVariationItems();

    public List<String> getVariationDimensions();

    /**
     * Returns a String display for the variation summary that represents the lowest price of all the variation items
     */
    public String getLowestPrice();

    /**
     * Returns a String display for the variation summary that represents the highest price of all the variation items
     */
    public String getHighestPrice();
}
