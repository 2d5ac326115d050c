/*
 * Forwards a click on the alternate header's back button to AltActionHeader.onBackToSLSelected,
 * which pops the back stack to the shopping list.
 */
package com.elvivik.android.fragment;

import android.view.View;

class BackToListClickListener implements View.OnClickListener {
    final AltActionHeader header;

    BackToListClickListener(AltActionHeader altActionHeader) {
        this.header = altActionHeader;
    }

    @Override
    public void onClick(View v) {
        header.onBackToSLSelected();
    }
}
