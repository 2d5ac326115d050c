/*
 * Closes the terms or privacy web view dialog when its OK button is pressed, and does nothing else
 * to the fragment.
 */
package com.elvivik.android.fragment.cart;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    DismissDialogListener(CartCreateAccountFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    final CartCreateAccountFragment fragment;

    @Override
    public void onClick(DialogInterface d, int which)
    {
        d.dismiss();
    }
}
