/*
 * Alternate header for the product detail screen. Its add-to-list action reads the current product
 * from the ProductDetailFragment2 it was given, adds or updates the shopping list item with no
 * TCIN, then returns to the shopping list.
 */
package com.elvivik.android.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.fragment.products.ProductDetailFragment2;

public class PdpShoppingListHeader extends AltActionHeader {
    private ProductDetailFragment2 mPDPFragment;

    public PdpShoppingListHeader(Context context, long itemId) {
        super(context, itemId);
    }

    @Override
    public void onViewCreated(Fragment fragment) {
        super.onViewCreated(fragment);
        // The cast requires the fragment to be a ProductDetailFragment2; any other fragment throws
        // ClassCastException.
        mPDPFragment= (ProductDetailFragment2) fragment;
    }

    @Override
    protected void onAddToListSelected() {
        IBarcodeScanItemData productData = mPDPFragment.getProductData();
        addOrUpdateShoppingListItem(productData.getTitle(), productData.getDpci(), null, productData.hasPromotion());
        onBackToSLSelected();
    }

}
