/*
 * Dialog click listener that dismisses the dialog on any button and, for the positive button only,
 * forwards a clear-all request to the header listener.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.app.Activity;
import android.content.DialogInterface;

import com.elvivik.android.fragment.shoppinglist.ShoppingListHeaderListener;

final class ShoppingListHelper$7 implements DialogInterface.OnClickListener
{
    final /* synthetic */ Activity activity;
    final /* synthetic */ ShoppingListHeaderListener listener;

    ShoppingListHelper$7( Activity activity, ShoppingListHeaderListener listener )
    {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
        // Only BUTTON_POSITIVE is handled; negative, neutral and other values fall through with
        // the dialog already dismissed. The listener is called only while the captured activity
        // reference is non-null.
        switch ( which )
        {
        case DialogInterface.BUTTON_POSITIVE:
            if ( activity != null )
            {
                this.listener.onClearAllClicked();
            }
        }
    }
}
