package com.elvivik.android.handler.product;

import com.elvivik.android.data.weeklyad.AKQAListPageData;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;

import java.util.List;

/**
 * Factory for creating AKQAListPageData.
 */
public class AKQAListPageDataFactory {

    /**
     * Creates a AKQAListPageData object.
     *
     * @param totalItemCount size of the productList
     * @param productList    list of AKQAProductItems
     * @return the AKQAListPageData object
     */
    public static AKQAListPageData getAKQAListPageData(final int totalItemCount,
            final List<AKQAProductItemData> productList) {
        // The count is passed as given, not taken from productList.size(), so the two can differ.
        // The list reference is handed over directly.
        return new AKQAListPageData(totalItemCount, productList);
    }
}
