/*
 * Caches a bundle child row's image, name, price, selection marker and variation title, found by
 * id once when getChildView first inflates the row.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

/* Package */class VirtualBundleItemHolder {
    final ImageView mItemImage;
    final TextView mItemName;
    final TextView mItemPrice;
    /**
     * A plain View, since the adapter only toggles it between VISIBLE and GONE to mark the
     * selected child.
     */
    final View mItemSelected;
    final TextView mItemVariationTitle;

    public VirtualBundleItemHolder(View rowView) {
        // item container info
        mItemImage = (ImageView) rowView.findViewById(R.id.virtual_bundle_list_item_image);
        mItemName = (TextView) rowView.findViewById(R.id.virtual_bundle_list_item_name);
        mItemPrice = (TextView) rowView.findViewById(R.id.virtual_bundle_list_item_price);
        mItemSelected = rowView.findViewById(R.id.virtual_bundle_list_item_selected);
        mItemVariationTitle = (TextView) rowView.findViewById(R.id.virtual_bundle_list_item_variation_title);
    }

}
