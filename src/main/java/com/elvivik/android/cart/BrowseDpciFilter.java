/*
 * Collects, in list order, the DPCI strings of browse-list items that pass a caller-supplied
 * predicate.
 */
package com.elvivik.android.cart;

import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.util.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Class helps extract a list of DPCIs from a browse list.  The DPCIs can be filtered based on specified condition
 */
public final class BrowseDpciFilter {
    private BrowseDpciFilter() { }

    public static ArrayList<String> filterForDPCIs(ProductListPageData productListData,
            Predicate<ProductItemData> cond) {
        final List<ProductItemData> productItemList = productListData.getBrowseItemList();
        // Stays null when the page has no item list, so callers must tell no list (null) apart
        // from no matches (an empty list).
        ArrayList<String> dpcis = null;
        if (productItemList != null) {
            dpcis = new ArrayList<>();
            for (final ProductItemData item : productItemList) {
                if (cond.apply(item)) {
                    final String dpci = item.getDpci();
                    // Items that pass the predicate but carry no DPCI are skipped instead of being
                    // added as null.
                    if (dpci != null) {
                        dpcis.add(dpci);
                    }
                }
            }
        }
        return dpcis;
    }
}
