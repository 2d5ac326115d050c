package com.elvivik.android.data.products;

import com.elvivik.android.data.products.gson.ESPItem;

import java.util.List;

/**
 * Product detail data that deals with details for a product by id. Parent type is IProductItemData.
 */
public interface IProductDetailData extends IProductItemData {

    public boolean isVariationParent();

    /**
     * Returns gson model objects rather than an interface type.
     */
    public List<ESPItem> getESPItemList();

    public String getReturnPolicyMessage();
}
