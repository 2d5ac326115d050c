/*
 * Caches a bundle group row's list-name view and selected-item view, found by id once so
 * getGroupView can rebind a recycled row without searching.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.TextView;

import com.elvivik.ui.R;

class VirtualBundleCategoryHolder {
    final TextView mCategoryName;
    final TextView mSelectedItem;

    public VirtualBundleCategoryHolder(View rowView) {
        mCategoryName = (TextView) rowView.findViewById(R.id.virtual_bundle_list_item_category_title);
        mSelectedItem = (TextView) rowView.findViewById(R.id.virtual_bundle_list_item_category_selected_item);
    }
}
