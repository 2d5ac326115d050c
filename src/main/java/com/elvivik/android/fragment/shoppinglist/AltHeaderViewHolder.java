/*
 * Looks up the alternate header's title text and underline view once from an inflated layout so
 * callers can animate them directly.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.view.View;
import android.widget.TextView;

import com.elvivik.ui.R;

class AltHeaderViewHolder {
    public final TextView title;
    public final View headerUnderline;

    public AltHeaderViewHolder(View view) {
        title = (TextView) view.findViewById(R.id.altHeaderTitle);
        headerUnderline = view.findViewById(R.id.altHeaderUnderline);
    }
}
