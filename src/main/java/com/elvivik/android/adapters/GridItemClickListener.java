/*
 * Callback contract through which a grid adapter reports a tapped product cell, its data and its
 * position.
 */
package com.elvivik.android.adapters;

import android.view.View;

import com.elvivik.android.data.products.ProductItemData;

public interface GridItemClickListener {
    void handleOnGridViewItemClicked(View v, ProductItemData productData, int position);
}
