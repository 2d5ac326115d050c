/*
 * Drives search results from ProductsTestBase against the stub server's cart. start() returns the
 * cart token, and a row's quick-add button adds a plain item until the server's quantity and the
 * header badge both read 1. A second search puts the hoodie first, and its quick add opens the
 * variations panel inside the product list's fragment. There the second colour swatch and size "M"
 * are chosen before adding. The test ends in the opened cart pane, where the hoodie's row must
 * show its own price.
 */
package com.elvivik.android.cart;

import static com.elvivik.android.cart.CheckoutTestBase.shows;
import static com.elvivik.android.testing.Controls.assertShownWithWord;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import org.junit.Test;

/**
 * A search result row's quick add puts the item in the cart and the header's badge counts it; an item with
 * variations opens its variations panel, where the chosen colour and size go to the cart.
 */
public class ListQuickAddTest extends ProductsTestBase {

    @Test
    public void quickAddFromSearchResultsPutsTheItemInTheCart() throws Exception {
        // The token returned by start keys the server's cart quantity checks.
        String token = start();
        search("tv");
        awaitProductTitles();
        await("a row's add button", () -> quickAdd(contentFragment().getView()) != null);
        quickAdd(contentFragment().getView()).performClick();

        // The server's cart must hold exactly one unit before the badge is checked.
        await("the item in the stand-in's cart", () -> server.cart().quantity(token) == 1);
        TextView badge = (TextView) activity.findViewById(R.id.btnActionRightOverlay);
        await("the badge counts it", () -> badge.isShown() && "1".equals(badge.getText().toString()));

        // An item that comes in colours and sizes opens its variations panel; the chosen one goes to the cart.
        // (a search with only the hoodie would open its product page; it is the cheapest of the soft things)
        search("soft");
        await("the soft things", () -> productTitles().contains("Women's Hooded Sweatshirt"));
        // Taps the price button. The wait below then requires the hoodie to be the first title as
        // well as to have an add button.
        contentFragment().getView().findViewById(R.id.priceBtn).performClick();
        await("the hoodie's add button", () -> productTitles().indexOf("Women's Hooded Sweatshirt") == 0
                && quickAdd(contentFragment().getView()) != null);
        quickAdd(contentFragment().getView()).performClick();
        // Exactly two swatches must be present, and child 1, the second swatch, is clicked.
        await("the colour swatches", () -> panel(R.id.pdp_color_variation_container) != null
                && ((ViewGroup) panel(R.id.pdp_color_variation_container)).getChildCount() == 2);
        ((ViewGroup) panel(R.id.pdp_color_variation_container)).getChildAt(1).performClick();
        // Gives the panel time to fill the size spinner for the chosen colour.
        idle(300);
        Spinner sizes = (Spinner) panel(R.id.variation_spinner1);
        // Three sizes with "M" at position 2, which is the one selected.
        await("the sizes", () -> sizes.isShown() && sizes.getCount() == 3 && "M".equals(sizes.getItemAtPosition(2)));
        sizes.setSelection(2);
        idle(300);
        assertShownWithWord(panel(R.id.pdp_add_to_cart), activity.getString(R.string.pdp_add_to_cart));
        panel(R.id.pdp_add_to_cart).performClick();

        // The server's quantity reaches 2 once the hoodie joins the TV.
        await("the red hoodie in the stand-in's cart", () -> server.cart().quantity(token) == 2);
        // the add opens the cart pane, whose rows hold the red hoodie at its own price
        View cart = activity.findViewById(R.id.cartContainer);
        // The cart pane must be open and show the "for 2 items" summary before its rows are read.
        await("the cart pane with both items", () -> activity.isRightPaneShowing() && shows(cart, "for 2 items"));
        ListView rows = firstList(cart);
        String hoodie = "";
        // Each row is built through the adapter with no recycled view, so rows off screen are
        // checked too. The last row naming the hoodie wins, and if none does, the assertion fails
        // with an empty message.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String texts = visibleTextsOf(rows.getAdapter().getView(i, null, rows));
            hoodie = texts.contains("Women's Hooded Sweatshirt") ? texts : hoodie;
        }
        assertTrue(hoodie, hoodie.contains("$22.00"));
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null if there is none.
     * The loop tests for ViewGroup before casting.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view with that id in the product list's cart flow panel, or null. */
    private View panel(int id) {
        // Null when the list's fragment has no view yet, when the id is absent, or when the view
        // is not shown, so await conditions can test for null alone.
        View view = contentFragment().getView() == null ? null : contentFragment().getView().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }
}
