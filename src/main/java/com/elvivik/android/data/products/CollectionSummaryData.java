/*
 * Read-only summary of a collection: its member items, their TCINs, and price strings for
 * formatted, list, highest and lowest sale prices.
 */
package com.elvivik.android.data.products;

import java.util.ArrayList;
import java.util.List;

public interface CollectionSummaryData {

    public List<CollectionItemData> getCollectionItems();

    public String getFormattedPrice();

    public String getListPrice();

    public ArrayList<String> getCollectionItemTCINs();

    public String getHighestSalePrice();

    public String getLowestSalePrice();
}
