/*
 * Background task with no captured state that only calls trackRecenterMap off the calling thread.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.os.AsyncTask;

final class ShoppingListHelper$6 extends AsyncTask<Void, Void, Void>
{

    @Override
    protected Void doInBackground( final Void... args )
    {
        ShoppingListHelper.trackRecenterMap();
        return null;
    }
}
