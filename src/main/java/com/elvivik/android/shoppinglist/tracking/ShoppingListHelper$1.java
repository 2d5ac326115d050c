/*
 * Background task that loads one shopping-list item by id through the content resolver, gives it a
 * new generic title, reports the edit to tracking and writes the item back. The query, edit,
 * tracking and update all run on the AsyncTask worker thread. If the query returns null or no row
 * matches the id, nothing is tracked or updated.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.providers.ShoppingListProvider;

final class ShoppingListHelper$1 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ long itemId;
    final /* synthetic */ String genericTitle;
    final /* synthetic */ ShoppingListSource source;

    ShoppingListHelper$1( long itemId, String genericTitle, ShoppingListSource source )
    {
        this.itemId = itemId;
        this.genericTitle = genericTitle;
        this.source = source;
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
                item.setGenericTitle( genericTitle );

                // Tracking runs before the update, so it reports the item as edited in memory
                // rather than as re-read from the store; false is passed as the promotion flag.
                ShoppingListHelper.trackEditItem( item, source, false );

                cr.update( itemUri, item.toContentValues(), null, null );
            }
        }
        finally
        {
            // The cursor is closed in finally so it is released even when item construction,
            // tracking or the update throws.
            if ( cur != null && !cur.isClosed() )
            {
                cur.close();
            }
        }
        return null;
    }
}
