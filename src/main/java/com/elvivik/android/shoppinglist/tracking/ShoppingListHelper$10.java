/*
 * Background task that sets the quantity of one stored shopping-list item, saves it, and then
 * reports a quantity choice. If no row matches the id, the store is left untouched and nothing is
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

final class ShoppingListHelper$10 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ long itemId;
    final /* synthetic */ int quantity;

    ShoppingListHelper$10( long itemId, int quantity )
    {
        this.itemId = itemId;
        this.quantity = quantity;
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
                item.setQuantity( quantity );
                cr.update( itemUri, item.toContentValues(), null, null );

                // Both counts are fetched after the update, so any count read from the store
                // already reflects the new quantity.
                ShoppingListHelper.trackChooseQuantity( ShoppingListHelper.getItemsWithQuantityCount(),
                        ShoppingListHelper.getTrackedItemCount() );
            }
        }
        finally
        {
            // Closing in finally releases the cursor whether the row was found or the update
            // threw.
            if ( cur != null && !cur.isClosed() )
            {
                cur.close();
            }
        }
        return null;
    }
}
