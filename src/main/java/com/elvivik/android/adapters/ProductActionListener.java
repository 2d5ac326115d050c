/*
 * Receives the item whose add-to-cart button was tapped.
 */
package com.elvivik.android.adapters;

import com.elvivik.android.data.listsandregistries.LRListItemData;

public interface ProductActionListener {
    public void onAddToCartClicked(LRListItemData data);
}
