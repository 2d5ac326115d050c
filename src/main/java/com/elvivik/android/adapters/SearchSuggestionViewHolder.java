/*
 * Holds the refine icon, leading image and text view of one search suggestion row. They are looked
 * up once by id when the row is inflated, so rebinding a recycled row reuses them.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageView;

import com.elvivik.android.view.CustomFontTextView;
import com.elvivik.ui.R;

/**
 * Stores references to the views in the search suggestion layouts for faster access.
 */
class SearchSuggestionViewHolder {
    final ImageView mIconRefine;
    final ImageView mImageView;
    final CustomFontTextView mSuggestionText;

    public SearchSuggestionViewHolder(final View view) {
        mSuggestionText = (CustomFontTextView) view.findViewById(R.id.search_suggestion_text);
        mImageView = (ImageView) view.findViewById(R.id.search_suggestion_image);
        mIconRefine = (ImageView) view.findViewById(R.id.edit_query);
    }

}
