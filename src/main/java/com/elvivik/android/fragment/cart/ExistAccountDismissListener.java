/*
 * Closes the account-exists dialog when OK is pressed. It only dismisses the dialog and leaves the
 * form as it was.
 */
package com.elvivik.android.fragment.cart;

import android.content.DialogInterface;

class ExistAccountDismissListener implements DialogInterface.OnClickListener
{
    ExistAccountDismissListener(CartCreateAccountFragment fragment)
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
