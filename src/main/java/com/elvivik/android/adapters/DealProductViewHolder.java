/*
 * Caches a deal product row's image and title views, plus the position last bound to it, which
 * starts at -1 until DealProductAdapter binds a product.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

final class DealProductViewHolder {

    final DealProductAdapter adapter;
    int position;
    final ImageView image;
    final TextView title;

    DealProductViewHolder(DealProductAdapter adapter, View view) {
        this.adapter = adapter;
        position = -1;
        image = (ImageView) view.findViewById(R.id.itemImage);
        title = (TextView) view.findViewById(R.id.itemTitle);
    }
}
