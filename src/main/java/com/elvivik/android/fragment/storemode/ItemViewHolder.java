/*
 * Caches the title, value, image and switcher views of an offer item layout so getView does not
 * search the view tree again on every bind.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.view.CheckableSwitcher;
import com.elvivik.ui.R;

/**
 * ItemViewHolder - A viewholder for a Cartwheel offer item view.
 */
final class ItemViewHolder extends CheckableViewHolder {

    public TextView title;
    public ImageView image;
    public TextView value;

    public ItemViewHolder(final View root) {
        // root and switcher are fields of the parent holder class, assigned here from the item
        // layout.
        this.root = root;
        title = (TextView) root.findViewById(R.id.offer_title);
        switcher = (CheckableSwitcher) root.findViewById(R.id.image_switcher);
        image = (ImageView) root.findViewById(R.id.offer_image);
        value = (TextView) root.findViewById(R.id.offer_value);
    }
}
