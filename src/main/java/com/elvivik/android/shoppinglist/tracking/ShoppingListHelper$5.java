/*
 * Background task that reports a check event for one item through trackCheckItem with the captured
 * open flag; it reads and writes no stored data itself.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.os.AsyncTask;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;

final class ShoppingListHelper$5 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ ShoppingListItem item;
    final /* synthetic */ boolean open;

    ShoppingListHelper$5( ShoppingListItem item, boolean open )
    {
        this.item = item;
        this.open = open;
    }

    @Override
    protected Void doInBackground( final Void... args )
    {
        ShoppingListHelper.trackCheckItem( item, open );
        return null;
    }
}
