/*
 * Checks the Cartwheel offer tag in search results. After a search the test waits for the product
 * titles and then for the offer data to mark the chips' row. label finds a row's tag by its title
 * among the rows the list has laid out.
 */
package com.elvivik.android.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import org.junit.Test;

/**
 * Cartwheel offers: a product list marks the rows of products with an offer once the offers arrive.
 */
public class CartwheelOffersTest extends ProductsTestBase {

    @Test
    public void searchResultRowsShowTheCartwheelLabelOfProductsWithAnOffer() throws Exception {
        launch(null);
        search("oz");
        awaitProductTitles();

        // Polled because the offers arrive after the titles; label may return null until the row
        // exists.
        await("cartwheel label on the chips' row", () -> label("Sea Salt Potato Chips 8oz") != null
                && label("Sea Salt Potato Chips 8oz").isShown());
        assertEquals(activity.getString(R.string.plp_cartwheel_offer_tag),
                label("Sea Salt Potato Chips 8oz").getText().toString());
        for (String title : productTitles()) {
            TextView other = label(title);
            // Only rows whose titles start with Sea Salt or Orange Juice may show the tag. Any
            // other shown tag fails, with that title as the message.
            assertFalse(title, !title.startsWith("Sea Salt") && !title.startsWith("Orange Juice")
                    && other != null && other.isShown());
        }
    }

    /** The Cartwheel label of the shown row of the product with that title. */
    private TextView label(String title) {
        ListView list = (ListView) contentFragment().getView().findViewById(R.id.list);
        // Only laid-out children are searched, so a title scrolled out of view gives null, which
        // the checks read as having no tag.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView rowTitle = (TextView) row.findViewById(R.id.itemTitle);
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                return (TextView) row.findViewById(R.id.itemCartwheelPromotionTag);
            }
        }
        return null;
    }
}
