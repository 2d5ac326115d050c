/*
 * Caches one saved card row's text view and edit icon, both found once.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

class SavedCardViewHolder {

    TextView mText;
    ImageView mImage;

    public SavedCardViewHolder(View cardview) {
        mText = (TextView) cardview.findViewById(R.id.card_text);
        mImage = (ImageView) cardview.findViewById(R.id.card_edit);
    }
}
