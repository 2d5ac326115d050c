/*
 * Background task that deletes one item by id, reports the deletion, and reports a completed list
 * when no items remain. The item is read before the delete because its row is gone afterwards and
 * could not be handed to tracking.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.os.AsyncTask;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.providers.ShoppingListProvider;

final class ShoppingListHelper$11 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ long itemId;
    final /* synthetic */ boolean mapOpen;

    ShoppingListHelper$11( long itemId, boolean mapOpen )
    {
        this.itemId = itemId;
        this.mapOpen = mapOpen;
    }

    @Override
    protected Void doInBackground( Void... args )
    {
        ContentResolver cr = TargetApplication.getInstance().getContentResolver();
        final Uri itemUri = ContentUris.withAppendedId( ShoppingListProvider.CONTENT_URI_ITEMS, itemId );

        ShoppingListItem item = ShoppingListHelper.getItem( cr, itemUri );
        cr.delete( itemUri, null, null );

        ShoppingListHelper.trackDeleteItem( item );
        // The count is read after the delete, so removing the last item (count 1 becomes 0)
        // triggers the list-complete event with the captured map flag.
        if ( ShoppingListHelper.getItemCount() == 0 )
        {
            ShoppingListHelper.trackListComplete( mapOpen );
        }
        return null;
    }
}
