/*
 * Helpers that adjust an existing product list result in place and return it, rather than building
 * a copy.
 */
package com.elvivik.android.handler.product;

import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.gson.ProductList;
import com.elvivik.android.data.searchoverrides.SearchOverride;

public class ProductListPageDataUtils {

    /**
     * Casts to ProductListPageDataImpl, so any other implementation fails with ClassCastException;
     * the same object is changed and returned.
     */
    public static ProductListPageData getProductListPageDataForKeywordRedirect(final ProductListPageData original,
            final String revisedKeyword, final String url) {
        ProductListPageDataImpl impl = (ProductListPageDataImpl) original;
        impl.setRevisedKeyword(revisedKeyword);
        impl.setKeywordRedirectURL(url);
        return impl;
    }

    public static ProductListPageData getProductListPageDataWithSearchOverride(final ProductListPageData pageData,
            final SearchOverride override) {
        ProductList product;
        // A null pageData gets a new empty ProductList so the override is still delivered; a
        // non-null one must be a ProductList or the cast fails.
        if (pageData != null) {
            product = (ProductList) pageData;
        } else {
            product = new ProductList();
        }

        product.setSearchOverride(override);

        return product;
    }
}
