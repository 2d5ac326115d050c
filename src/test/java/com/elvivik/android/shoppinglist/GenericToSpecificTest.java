/*
 * Tests the store search for a generic shopping list entry; MapsTestBase supplies the in-store
 * launch, STORE and assertRequested. Before each test one generic entry, "coffee maker", is stored
 * and the list is opened. The row is tapped twice to search, and the test waits for the results.
 * Each test then makes the entry specific, either from the result's add button or from the product
 * page's header. stored reads the database row to check the outcome.
 */
package com.elvivik.android.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.maps.MapsTestBase;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * In a pilot store the shopping list searches the store for a generic entry: a product picked
 * from the results turns the entry into that product; a product's page opened from the results adds
 * it from its header (PdpShoppingListAddPresenter).
 */
public class GenericToSpecificTest extends MapsTestBase {

    @Before
    public void genericCoffeeMakerInStore() throws Exception {
        ShoppingListDatabase.clearInstance();
        ShoppingListHelper.addItem(new ShoppingListItem("coffee maker"), ShoppingListSource.GENERIC, null, false);
        // The add lands in the database later than addItem returns, so the count is polled.
        await("generic item stored", () -> ShoppingListDatabase.getTrackedItemCount() == 1);
        launchInStore();
        tapSideNav("Shopping List");
        await("the list's row", () -> row("coffee maker") != null);
        // the first tap selects the row; a tap on the selected generic row searches the store
        row("coffee maker").performClick();
        // Runs the selection's posted work so the second tap lands on the selected row.
        idle(0);
        row("coffee maker").performClick();
        await("the store's results", () -> shown("12-Cup Coffee Maker", R.id.product_title) != null);
    }

    @Test
    public void aPickedResultTurnsTheGenericEntryIntoThatProduct() throws Exception {
        View result = resultRow("12-Cup Coffee Maker");
        result.findViewById(R.id.add_to_list).performClick();

        // While tcin and dpci are still null, concatenation gives "coffee maker|null|null"; the
        // wait ends once either is set.
        await("entry made specific", () -> stored() != null && !stored().endsWith("|null|null"));
        // The generic title is kept, and the picked product's tcin and dpci are added beside it.
        assertEquals("coffee maker|13000433|072-11-1063", stored());
        // The search query is the entry's title, URL-encoded with the space as %20.
        assertRequested("GET /pi/stores/" + STORE + "/products?q=coffee%20maker");
    }

    @Test
    public void aResultsProductPageAddsItFromItsHeader() throws Exception {
        resultRow("12-Cup Coffee Maker").performClick();
        // Both the fragment type and its shown text are polled, since the page fills in after it
        // is shown.
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && visibleTexts(contentFragment().getView()).contains("12-Cup Coffee Maker"));
        await("the list's header on it", () -> shown(activity.getString(R.string.g2s_add_to_list), R.id.altAddToList) != null);

        shown(activity.getString(R.string.g2s_add_to_list), R.id.altAddToList).performClick();
        // The header's add both updates the entry and goes back to the shopping list, so the two
        // are awaited together.
        await("entry made specific, back on the list", () -> "coffee maker|13000433|072-11-1063".equals(stored())
                && contentFragment() instanceof ShoppingListFragment);
    }

    /** generic title|tcin|dpci of the one stored item (the tutorial rows aside). */
    private static String stored() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ShoppingListProvider.CONTENT_URI_ITEMS, null, "type=?",
                new String[] {String.valueOf(ShoppingListDatabase.DEFAULT_TYPE)}, null)) {
            // Anything but exactly one row gives null, which the awaits treat as not ready yet.
            if (c.getCount() != 1 || !c.moveToFirst()) {
                return null;
            }
            return c.getString(c.getColumnIndexOrThrow("title")) + "|" + c.getString(c.getColumnIndexOrThrow("tcin"))
                    + "|" + c.getString(c.getColumnIndexOrThrow("dpci"));
        }
    }

    private View row(String title) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.list_view);
        // Gives null while the list view is absent; only the child views laid out so far are
        // searched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.title);
            if (row.isShown() && text != null && title.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }

    /** The results row (the view the row's tag is set on) showing that product title. */
    private View resultRow(String title) {
        View view = shown(title, R.id.product_title);
        assertNotNull(view);
        ViewParent parent = view.getParent();
        // Climbs until an ancestor contains an add_to_list view; that ancestor is the whole
        // results row.
        while (parent instanceof View && ((View) parent).findViewById(R.id.add_to_list) == null) {
            parent = parent.getParent();
        }
        return (View) parent;
    }

    /** A shown view with that id whose text is that text, or null. */
    private View shown(String text, int id) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches substrings and ignores case, so the id, visibility and exact
        // text are checked afterwards.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == id && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }
}
