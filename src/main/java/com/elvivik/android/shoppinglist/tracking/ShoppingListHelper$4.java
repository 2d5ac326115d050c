/*
 * Background task that passes the captured open flag to trackMapOpen, so the report of the map
 * opening or closing runs off the calling thread.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.os.AsyncTask;

final class ShoppingListHelper$4 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ boolean open;

    ShoppingListHelper$4( boolean open )
    {
        this.open = open;
    }

    @Override
    protected Void doInBackground( final Void... args )
    {
        ShoppingListHelper.trackMapOpen( open );
        return null;
    }
}
