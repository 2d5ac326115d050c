/*
 * Background task that deletes a batch of items with a single where clause built from the array,
 * reports each deletion, and reports list completion when nothing is left.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.providers.ShoppingListProvider;

final class ShoppingListHelper$12 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ ShoppingListItem[] items;
    final /* synthetic */ boolean mapOpen;

    ShoppingListHelper$12( ShoppingListItem[] items, boolean mapOpen )
    {
        this.items = items;
        this.mapOpen = mapOpen;
    }

    @Override
    protected Void doInBackground( Void... args )
    {
        ContentResolver cr = TargetApplication.getInstance().getContentResolver();
        cr.delete( ShoppingListProvider.CONTENT_URI_ITEMS, ShoppingListHelper.buildWhereClauseForItems( items ), null );
        // Read once after the batch delete, so every delete event carries the same post-delete
        // count rather than a count that shrinks item by item.
        int size = ShoppingListHelper.getTrackedItemCount();
        for ( ShoppingListItem item : items )
        {
            ShoppingListHelper.trackDeleteItem( item, size );
        }
        if ( ShoppingListHelper.getItemCount() == 0 )
        {
            ShoppingListHelper.trackListComplete( mapOpen );
        }
        return null;
    }
}
