/*
 * Background task that hands one prepared item to the blocking add routine, so the insert and its
 * tracking run off the calling thread. The item, source, page type and promotion flag are passed
 * through unchanged, and the task touches no store or tracking state itself.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.os.AsyncTask;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;

final class ShoppingListHelper$13 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ ShoppingListItem item;
    final /* synthetic */ ShoppingListSource source;
    final /* synthetic */ String pageType;
    final /* synthetic */ boolean hasPromotion;

    ShoppingListHelper$13( ShoppingListItem item, ShoppingListSource source, String pageType,
            boolean hasPromotion )
    {
        this.item = item;
        this.source = source;
        this.pageType = pageType;
        this.hasPromotion = hasPromotion;
    }

    @Override
    protected Void doInBackground( Void... args )
    {
        ShoppingListHelper.addSingleItemBlocking( item, source, pageType, hasPromotion );
        return null;
    }
}
