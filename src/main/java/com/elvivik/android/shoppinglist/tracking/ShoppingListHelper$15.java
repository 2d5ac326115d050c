/*
 * Background task that turns a list of offer details into shopping-list items, reports an add
 * event for each, and inserts all of them with one bulkInsert call. Tracking happens inside the
 * loop, before the insert, so the events are sent before the rows are stored.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.providers.ShoppingListProvider;

import java.util.List;

final class ShoppingListHelper$15 extends AsyncTask<Void, Void, Void>
{
    /**
     * Raw list; each element is cast to CartwheelItemDetails, so any other element type fails with
     * ClassCastException before anything is inserted.
     */
    final /* synthetic */ List offers;
    final /* synthetic */ String campaignId;
    final /* synthetic */ String pageType;
    final /* synthetic */ ShoppingListSource source;

    ShoppingListHelper$15( List offers, String campaignId, String pageType, ShoppingListSource source )
    {
        this.offers = offers;
        this.campaignId = campaignId;
        this.pageType = pageType;
        this.source = source;
    }

    @Override
    protected Void doInBackground( final Void... args )
    {
        final ContentValues[] values = new ContentValues[offers.size()];
        int trackedCount = ShoppingListHelper.getTrackedItemCount();
        final int referenceCount = values.length;
        for ( int i = 0; i < referenceCount; i++ )
        {
            CartwheelItemDetails offer = (CartwheelItemDetails) offers.get( i );
            ShoppingListItem item = new ShoppingListItem( offer, campaignId );
            values[i] = item.toContentValues();
            // The count passed is the count read before the loop plus one when this item is
            // tracked; with 4 tracked items, a tracked offer passes 5 and an untracked one passes
            // 4.
            ShoppingListHelper.trackAddItem( item, pageType, source, trackedCount + ( item.isTracked() ? 1 : 0 ), false );
        }
        ContentResolver cr = TargetApplication.getInstance().getContentResolver();
        cr.bulkInsert( ShoppingListProvider.CONTENT_URI_ITEMS, values );
        return null;
    }
}
