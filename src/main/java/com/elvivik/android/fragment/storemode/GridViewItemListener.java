package com.elvivik.android.fragment.storemode;

import android.view.View;

import com.elvivik.android.data.wis.WisCarouselProduct;

/**
 * Callback interface for grid item click and long click
 */
public interface GridViewItemListener {
    void handleOnGridViewItemClicked(View view, WisCarouselProduct product);
    /**
     * A long click receives only the view and no product.
     */
    void handleOnGridViewItemLongClicked(View view);
}
