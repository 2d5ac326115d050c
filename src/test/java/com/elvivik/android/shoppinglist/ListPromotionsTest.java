/*
 * Stores two specific products, opens the shopping list in MapsTestBase's store, and waits until
 * the promoted product's title carries the promotion content description. That row's action
 * flipper is visible and the other's is gone, and both the promotions request and the offers
 * request reached the server.
 */
package com.elvivik.android.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.maps.MapsTestBase;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;

import org.junit.Test;

/**
 * While a store is relevant, the list asks the store's promotions and the Cartwheel offers for
 * its products; a product on promotion there is marked on its row, the others are not.
 */
public class ListPromotionsTest extends MapsTestBase {

    @Test
    public void aProductOnPromotionInTheStoreIsMarkedOnTheList() throws Exception {
        ShoppingListDatabase.clearInstance();
        add("Queen Cotton Sheet Set", "13000544", "074-12-1084");   // on sale, Cartwheel offer
        add("Word Tiles Game", "13000803", "087-12-1133");          // neither
        launchInStore();
        tapSideNav("Shopping List");

        String promotion = activity.getString(R.string.shopping_list_content_desc_item_promotion);
        // The mark is read from the start of the title's content description and appears only
        // after the requests are answered, so it is polled.
        await("the promotion mark", () -> row("Queen Cotton Sheet Set") != null
                && title(row("Queen Cotton Sheet Set")).getContentDescription().toString().startsWith(promotion));
        assertEquals(View.VISIBLE, row("Queen Cotton Sheet Set").findViewById(R.id.action_flipper).getVisibility());
        assertFalse(title(row("Word Tiles Game")).getContentDescription().toString().startsWith(promotion));
        assertEquals(View.GONE, row("Word Tiles Game").findViewById(R.id.action_flipper).getVisibility());

        assertRequested("GET /v1/promotions?store=" + STORE);
        assertRequested("GET /cartwheel/items?type=DPCI");
    }

    private void add(String title, String tcin, String dpci) throws Exception {
        ShoppingListItem item = new ShoppingListItem(title);
        item.setTcin(tcin);
        item.setDpci(dpci);
        item.setCartwheelPossible(true);
        // The expected count is taken before addItem, e.g. 0 + 1 = 1 for the first product and 2
        // for the second; final lets the lambda capture it.
        final int count = ShoppingListDatabase.getTrackedItemCount() + 1;
        ShoppingListHelper.addItem(item, ShoppingListSource.SPECIFIC, null, false);
        // The row is written after addItem returns, so the count is polled.
        await(title + " stored", () -> ShoppingListDatabase.getTrackedItemCount() == count);
    }

    private static TextView title(View row) {
        return (TextView) row.findViewById(R.id.title);
    }

    private View row(String title) {
        // Gives null while the list view is absent; only rows laid out so far are searched.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.list_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = title(row);
            // contentEquals compares with the CharSequence as it is, which need not be a String.
            if (row.isShown() && text != null && title.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }
}
