/*
 * Background task that converts recipe ingredients into shopping-list items, reports an add for
 * each, and stores them all with one bulkInsert. Each ingredient's description becomes the generic
 * title, and its tcin and dpci decide whether the item counts as specific.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.wis.Recipe$Ingredient;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.android.util.StringUtils;

import java.util.List;

final class ShoppingListHelper$2 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ List ingredients;
    final /* synthetic */ String campaignId;
    final /* synthetic */ String pageType;

    ShoppingListHelper$2( List ingredients, String campaignId, String pageType )
    {
        this.ingredients = ingredients;
        this.campaignId = campaignId;
        this.pageType = pageType;
    }

    @Override
    protected Void doInBackground( final Void... args )
    {
        // There is one slot per ingredient; an empty list yields an empty array and a bulkInsert
        // with no rows.
        final ContentValues[] values = new ContentValues[ingredients.size()];
        int trackedCount = ShoppingListHelper.getTrackedItemCount();
        final int referenceCount = values.length;
        Recipe$Ingredient ingredient;
        // One item is reused for every ingredient; each pass overwrites its fields.
        ShoppingListItem item = new ShoppingListItem();
        ShoppingListSource itemSource;
        for ( int i = 0; i < referenceCount; i++ )
        {
            ingredient = (Recipe$Ingredient) ingredients.get( i );
            item.setGenericTitle( ingredient.getDescription() );
            item.setTcin( ingredient.getTcin() );
            item.setDpci( ingredient.getDpci() );
            item.setCampaignId( campaignId );
            // Either identifier is enough: an ingredient with only a tcin, only a dpci, or both
            // becomes SPECIFIC with the cartwheel-possible flag set. With neither it is GENERIC
            // and the flag is cleared, which also resets any value left on the shared item from
            // the previous pass.
            if ( StringUtils.isValid( ingredient.getTcin() ) || StringUtils.isValid( ingredient.getDpci() ) )
            {
                    item.setCartwheelPossible( true );
                    itemSource = ShoppingListSource.SPECIFIC;
            }
            else
            {
                item.setCartwheelPossible( false );
                itemSource = ShoppingListSource.GENERIC;
            }
            values[i] = item.toContentValues();
            // The tracked count passed is the count from before the loop plus one when this item
            // is tracked; e.g. 2 tracked items before the loop gives 3 for a tracked ingredient
            // and 2 otherwise.
            ShoppingListHelper.trackAddItem( item, pageType, itemSource, trackedCount + ( item.isTracked() ? 1 : 0 ), false );
        }

        // Rows are inserted only after every ingredient has been tracked; if a cast or getter
        // throws mid-loop, nothing is inserted.
        ContentResolver cr = TargetApplication.getInstance().getContentResolver();
        cr.bulkInsert( ShoppingListProvider.CONTENT_URI_ITEMS, values );
        return null;
    }
}
