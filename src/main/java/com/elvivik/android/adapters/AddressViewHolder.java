/*
 * Holds one address row's text view and edit icon, looked up once at inflation so recycled rows
 * skip findViewById.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

class AddressViewHolder {
    TextView mText;
    ImageView mImage;

    public AddressViewHolder(View view) {
        mText = (TextView) view.findViewById(R.id.address_text);
        mImage = (ImageView) view.findViewById(R.id.address_edit);
    }
}
