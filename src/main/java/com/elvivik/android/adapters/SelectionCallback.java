/*
 * Decides, per product, whether a selection adapter may select it.
 */
package com.elvivik.android.adapters;

import com.elvivik.android.data.products.ProductItemData;

public interface SelectionCallback {

    boolean isSelectable(ProductItemData data);
}
