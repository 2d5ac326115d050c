/*
 * Background task that builds shopping-list items from parallel arrays of titles and product
 * identifiers and adds each one through the blocking add routine. When all three identifier arrays
 * are present and non-empty, each item gets its tcin, its dpci and a cartwheel-possible flag, and
 * its source is chosen per item. Otherwise every title becomes a generic item with no identifiers.
 * The campaign id and page type are shared by all items.
 */
package com.elvivik.android.shoppinglist.tracking;

import android.os.AsyncTask;

import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.util.StringUtils;

final class ShoppingListHelper$14 extends AsyncTask<Void, Void, Void>
{
    final /* synthetic */ String[] tcins;
    final /* synthetic */ String[] dpcis;
    final /* synthetic */ PurchasingChannel[] purchasingChannels;
    final /* synthetic */ String[] titles;
    final /* synthetic */ String campaignId;
    final /* synthetic */ String pageType;

    ShoppingListHelper$14( String[] tcins, String[] dpcis, PurchasingChannel[] purchasingChannels, String[] titles, String campaignId, String pageType )
    {
        this.tcins = tcins;
        this.dpcis = dpcis;
        this.purchasingChannels = purchasingChannels;
        this.titles = titles;
        this.campaignId = campaignId;
        this.pageType = pageType;
    }

    @Override
    protected Void doInBackground( Void... args )
    {
        String title;
        String tcin;
        String dpci;
        PurchasingChannel purchasingChannel;

        // The loop runs over titles.length and reads the other arrays at the same index, so index
        // i of every array must describe the same product.
        if ( tcins != null && tcins.length != 0 && dpcis != null && dpcis.length != 0
                && purchasingChannels != null && purchasingChannels.length != 0 )
        {
            for ( int i = 0; i < titles.length; i++ )
            {
                title = titles[i];
                tcin = tcins[i];
                dpci = dpcis[i];
                purchasingChannel = purchasingChannels[i];
                // The flag needs both a valid dpci and a channel other than ONLINE_ONLY; e.g. a
                // valid dpci with ONLINE_ONLY gives false, and a valid dpci with any other channel
                // gives true.
                boolean cartwheelPossible = StringUtils.isValid( dpci ) &&
                        purchasingChannel != PurchasingChannel.ONLINE_ONLY;
                ShoppingListItem item = new ShoppingListItem( title );
                item.setTcin( tcin );
                item.setDpci( dpci );
                item.setCartwheelPossible( cartwheelPossible );
                item.setCampaignId( campaignId );
                // The source depends only on the dpci: a valid dpci marks the item SPECIFIC,
                // otherwise it is GENERIC even when a tcin is set.
                ShoppingListHelper.addSingleItemBlocking(
                        item, StringUtils.isValid( dpci )
                                ? ShoppingListSource.SPECIFIC
                                : ShoppingListSource.GENERIC, pageType, false );
            }
        }
        else
        {
            // Fallback path: only the title and campaign id are set, and every item is added as
            // GENERIC.
            for ( int i = 0; i < titles.length; i++ )
            {
                title = titles[i];

                ShoppingListItem item = new ShoppingListItem( title );
                item.setCampaignId( campaignId );
                ShoppingListHelper.addSingleItemBlocking( item, ShoppingListSource.GENERIC,
                        pageType, false );
            }
        }
        return null;
    }
}
