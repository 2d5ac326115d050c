/*
 * Long-click listener for grid cells that forwards the view to the adapter's GridViewItemListener.
 * It returns true to consume the long click only when a listener is set, and false otherwise.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;

class GridItemLongClickListener implements View.OnLongClickListener {
        GridItemLongClickListener(ProductGridAdapter outer) {
            adapter = outer;
        }
        final ProductGridAdapter adapter;
        public boolean onLongClick(View v) {
            if (adapter.mGridViewItemListener != null) {
                adapter.mGridViewItemListener.handleOnGridViewItemLongClicked(v);
                return true;
            } else {
                return false;
            }
        }
}
