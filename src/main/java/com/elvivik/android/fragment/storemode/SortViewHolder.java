/*
 * Caches a spinner row whose root view is itself the text.
 */
package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.TextView;

final class SortViewHolder {
    public TextView sortText;

    public SortViewHolder(View rootView) {
        // The cast requires the row layout's root to be a TextView.
        sortText = (TextView) rootView;
    }
}
