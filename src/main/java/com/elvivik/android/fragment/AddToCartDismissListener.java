/*
 * Closes the add-to-cart info dialog when its neutral button is pressed; the button index passed
 * in is not checked.
 */
package com.elvivik.android.fragment;

import android.content.DialogInterface;

class AddToCartDismissListener implements DialogInterface.OnClickListener {

    private final AddToCartFragment fragment;

    AddToCartDismissListener(AddToCartFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Simply dismiss the dialog
        dialog.dismiss();
    }
}
