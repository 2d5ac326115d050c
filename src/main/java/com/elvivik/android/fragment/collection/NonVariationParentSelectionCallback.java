/*
 * Lets a selection adapter decide which products can be chosen. It keeps a reference to the
 * fragment that creates it.
 */
package com.elvivik.android.fragment.collection;

import com.elvivik.android.adapters.SelectionCallback;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.cart.ProductDisplayUtils;

/**
 * Allows selecting any product that is not a variation parent.
 */
class NonVariationParentSelectionCallback implements SelectionCallback {
    
    final CollectionFragment collectionFragment;
    
    NonVariationParentSelectionCallback(CollectionFragment fragment) {
        collectionFragment = fragment;
    }
    
    @Override
    public boolean isSelectable(ProductItemData item) {
        // The result is simply the opposite of the variation-parent check, so every other kind of
        // item can be selected.
        return !ProductDisplayUtils.isVariationParent(item);
    }
}
