/*
 * Adds the grid cell's outer view to the shared product holder so ProductGridAdapter can hide a
 * padding cell while keeping its space.
 */
package com.elvivik.android.adapters;

import android.view.View;

import com.elvivik.ui.R;

class ProductGridItemHolder extends ProductViewHolder {
    final View mPlpGridItemView;

    public ProductGridItemHolder(View convertView) {
        super(convertView);
        mPlpGridItemView = convertView.findViewById(R.id.plp_grid_item_view);
    }
}
