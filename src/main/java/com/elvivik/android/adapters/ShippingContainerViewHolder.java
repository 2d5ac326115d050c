package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Contains sub views of the Shipping Container Item Layout.
 *
 */
class ShippingContainerViewHolder {
    /** The product name. */
    TextView mTitle;

    /** The product image. */
    ImageView mImage;

    /**
     * The shipping option spinner.
     */
    Spinner mShippingModeSpinner;

    /**
     * Instantiates a new shipping item view holder.
     *
     * @param convertView the convert view
     */
    ShippingContainerViewHolder(View convertView) {
        // Views are looked up once per inflated container. The spinner is kept so getView can hide
        // it on every bind.
        mTitle = (TextView) convertView.findViewById(R.id.item_title);
        mImage = (ImageView) convertView.findViewById(R.id.item_image);
        mShippingModeSpinner = (Spinner) convertView.findViewById(R.id.shipping_method_spinner);
    }
}
