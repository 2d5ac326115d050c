/*
 * Background task that only calls trackViewList with the captured isFromWis flag, keeping that
 * tracking call off the calling thread.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.os.AsyncTask;

final class ShoppingListHelper$3 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ boolean isFromWis;

    ShoppingListHelper$3( boolean isFromWis )
    {
        this.isFromWis = isFromWis;
    }

    @Override
    protected Void doInBackground( final Void... params )
    {
        ShoppingListHelper.trackViewList( isFromWis );
        return null;
    }
}
