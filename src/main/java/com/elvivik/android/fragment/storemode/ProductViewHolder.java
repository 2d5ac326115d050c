/*
 * Caches the product list item's subviews so ProductListAdapter.getView can refill a recycled item
 * without repeated lookups. The adapter stores the holder as the item view's untyped tag.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.android.view.CheckableSwitcher;
import com.elvivik.ui.R;

public class ProductViewHolder extends CheckableViewHolder {

    public TextView title;

    public ImageView image;

    public TextView price;

    public TextView regularPrice;

    public TextView promotionTag;

    public ProductViewHolder(View rootView) {
        super();
        // root and switcher are inherited fields; ProductGridAdapter hides an empty grid cell
        // through root.
        root = rootView;
        title = (TextView) rootView.findViewById(R.id.product_title);
        switcher = (CheckableSwitcher) rootView.findViewById(R.id.image_switcher);
        image = (ImageView) rootView.findViewById(R.id.product_image);
        price = (TextView) rootView.findViewById(R.id.product_price);
        regularPrice = (TextView) rootView.findViewById(R.id.regular_price);
        promotionTag = (TextView) rootView.findViewById(R.id.promotion_tag);
    }

}
