/*
 * Forwards a click on the alternate header's add-to-list button to the header's
 * onAddToListSelected, which each subclass implements.
 */
package com.elvivik.android.fragment;

import android.view.View;

class AddToListClickListener implements View.OnClickListener {
    final AltActionHeader header;

    AddToListClickListener(AltActionHeader altActionHeader) {
        header = altActionHeader;
    }

    @Override
    public void onClick(View v) {
        header.onAddToListSelected();
    }
}
