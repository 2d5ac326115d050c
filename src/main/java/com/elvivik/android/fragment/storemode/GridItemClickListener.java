/*
 * Click listener shared by the grid cells that have a product. It reads the product that getView
 * stored under the R.id.wis_plp_grid_view tag and passes the view and product to the adapter's
 * current GridViewItemListener, if one is set.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;

import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.ui.R;

/**
 * Forwards grid item clicks to {@link ProductGridAdapter#mGridViewItemListener}.
 */
class GridItemClickListener implements View.OnClickListener {
        GridItemClickListener(ProductGridAdapter outer) {
            adapter = outer;
        }
        final ProductGridAdapter adapter;
        public void onClick(View v) {
            if (adapter.mGridViewItemListener != null) {
                WisCarouselProduct clickedProduct = (WisCarouselProduct) v.getTag(R.id.wis_plp_grid_view);
                adapter.mGridViewItemListener.handleOnGridViewItemClicked(v, clickedProduct);
            }
        }
}
