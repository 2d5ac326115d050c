/*
 * Background task that loads one item by id, rewrites its title and identifiers from the edit
 * values, reports the edit, and saves the item. The new title goes to the specific title when a
 * valid dpci or tcin is given and to the generic title otherwise, and the reported source follows
 * the same choice. If no row matches the id, nothing is tracked or saved.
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
import com.elvivik.android.util.StringUtils;

final class ShoppingListHelper$8 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ long itemId;
    final /* synthetic */ String tcin;
    final /* synthetic */ String dpci;
    final /* synthetic */ String title;
    final /* synthetic */ boolean hasPromotion;

    ShoppingListHelper$8( long itemId, String tcin, String dpci, String title, boolean hasPromotion )
    {
        this.itemId = itemId;
        this.tcin = tcin;
        this.dpci = dpci;
        this.title = title;
        this.hasPromotion = hasPromotion;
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
                ShoppingListSource source;

                // The tcin is assigned before any check, so it replaces the stored value whether
                // or not it is valid.
                item.setTcin( tcin );
                // A valid dpci or tcin makes the item specific.
                if ( StringUtils.isValid( dpci ) || StringUtils.isValid( tcin ) )
                {
                    item.setSpecificTitle( title );
                    // Only a valid dpci is written and sets the cartwheel-possible flag. With a
                    // valid tcin and an empty dpci, the specific title is set, the dpci and flag
                    // keep the values read from the row, and the source is SPECIFIC.
                    if ( StringUtils.isValid( dpci ) )
                    {
                        item.setDpci( dpci );
                        item.setCartwheelPossible( true );
                    }
                    if ( StringUtils.isValid( tcin ) )
                    {
                        item.setTcin( tcin );
                    }
                    source = ShoppingListSource.SPECIFIC;
                }
                else
                {
                    item.setGenericTitle( title );
                    source = ShoppingListSource.GENERIC;
                }
                // Tracking sees the item after all edits and before the update, together with the
                // caller's promotion flag.
                ShoppingListHelper.trackEditItem( item, source, hasPromotion );
                cr.update( itemUri, item.toContentValues(), null, null );
            }
        }
        finally
        {
            // Closing in finally releases the cursor even when tracking or the update throws.
            if ( cur != null && !cur.isClosed() )
            {
                cur.close();
            }
        }
        return null;
    }
}
