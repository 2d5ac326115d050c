/*
 * Background task that moves one stored item to a new ordinal, saves it, and then reports the
 * reorder with the updated item. If no row matches the id, nothing changes and nothing is
 * reported.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.providers.ShoppingListProvider;

final class ShoppingListHelper$9 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ long itemId;
    final /* synthetic */ int ordinal;

    ShoppingListHelper$9( long itemId, int ordinal )
    {
        this.itemId = itemId;
        this.ordinal = ordinal;
    }

    @Override
    protected Void doInBackground( Void... args )
    {
        ContentResolver cr = TargetApplication.getInstance().getContentResolver();
        final Uri itemUri = ContentUris.withAppendedId( ShoppingListProvider.CONTENT_URI_ITEMS, itemId );

        Cursor cur = null;
        try
        {
            cur = cr.query( itemUri, null, null, null, null );
            if ( cur != null && cur.moveToFirst() )
            {
                ShoppingListItem item = new ShoppingListItem( cur );
                // Only the ordinal changes; every other field goes back as read from the cursor,
                // since the whole item's ContentValues are passed to update.
                item.setOrdinal( ordinal );
                cr.update( itemUri, item.toContentValues(), null, null );

                // Called after the update, so the reported item carries the new ordinal and the
                // store already holds it.
                ShoppingListHelper.trackReorderItem( item );
            }
        }
        finally
        {
            // Closing in finally releases the cursor whether or not the query matched or the
            // update threw.
            if ( cur != null && !cur.isClosed() )
            {
                cur.close();
            }
        }
        return null;
    }
}
