package com.elvivik.android.adapters;

import com.elvivik.android.data.products.ProductItemData;

/**
 * This callback interface should be implemented by activities or fragments that hold product views
 * which contain a product action view. This callback will be evoked for example, when the user
 * clicks an add to cart button.
 */
public interface ProductActionClickListener {

    /**
     * position is the holder's itemPosition at click time, i.e. the adapter index of the clicked
     * row.
     */
    public void onAddToCartClicked(ProductItemData item, int position);

    public void onBuildBundleClicked(ProductItemData item, int position);

}
