/*
 * Asks the fragment to truncate its item description, but only once the description text view
 * exists and has a computed text layout.
 */
package com.elvivik.android.fragment;

import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Truncates the item description once its text layout is available.
 */
class TruncateDescriptionRunnable implements Runnable {
    final AbstractProductDetailFragment fragment;
    
    TruncateDescriptionRunnable(AbstractProductDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        if (fragment.mItemDetailsContainer != null) {
            TextView txt = (TextView)fragment.mItemDetailsContainer.findViewById(R.id.pdpDescriptionText);
            // getLayout() stays null until the TextView has been laid out, so an earlier run does
            // nothing.
            if (txt != null && txt.getLayout() != null) {
                fragment.truncateItemDescriptionIfNeeded(txt);
            }
        }
    }
}
