/*
 * Holds one suggestion row's title, search button and the position it currently shows; tagging the
 * search button with the holder lets its click handler read that position.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

class SuggestionViewHolder {
    public final TextView title;
    public final ImageView searchButton;
    public int position;

    public SuggestionViewHolder(View v) {
        title = (TextView) v.findViewById(R.id.title);
        searchButton = (ImageView) v.findViewById(R.id.btn_search);
        searchButton.setTag(this);
    }
}
