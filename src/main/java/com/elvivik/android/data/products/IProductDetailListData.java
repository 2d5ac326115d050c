package com.elvivik.android.data.products;

import java.util.List;

/**
 * Product detail list data dealing with multiple product detail matches
 */
public interface IProductDetailListData extends IProductListPageData {

    /**
     * Several product matches for one lookup, each as ProductItemData.
     */
    public List<ProductItemData> getProductDetails();
}
