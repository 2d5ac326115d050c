/*
 * Wraps a list of product items for product-detail results and derives the total count from the
 * size of that list.
 */
package com.elvivik.android.handler.product;

import android.os.Parcel;

import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.data.products.ProductItemData;

import java.util.List;

class ProductsDetailsDataImpl implements IProductDetailListData {

    private List<ProductItemData> mProductItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

    }

    @Override
    public int getTotalItemCount() {
        // The count comes from the list itself, so setProductDetails must have supplied a non-null
        // list first; a new instance has no list.
        return mProductItems.size();
    }

    @Override
    public List<ProductItemData> getProductDetails() {
        return mProductItems;
    }

    public void setProductDetails(final List<ProductItemData> productDetails) {
        mProductItems = productDetails;
    }
}
