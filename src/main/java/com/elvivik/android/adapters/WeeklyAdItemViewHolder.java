/*
 * Looks up the image, title, price and promotion tag views of one weekly ad row once, in the
 * constructor, so that WeeklyAdProductAdapter can rebind recycled rows without searching the
 * layout again.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

class WeeklyAdItemViewHolder {

    final ImageView mImage;
    final TextView mTitle;
    final TextView mPrice;
    final TextView mPromotionalTag;

    WeeklyAdItemViewHolder(final View layoutView) {
        mImage = (ImageView) layoutView.findViewById(R.id.itemImage);
        mTitle = (TextView) layoutView.findViewById(R.id.itemTitle);
        mPrice = (TextView) layoutView.findViewById(R.id.itemPrice);
        mPromotionalTag = (TextView) layoutView.findViewById(R.id.itemPromotionTag);
    }
}
