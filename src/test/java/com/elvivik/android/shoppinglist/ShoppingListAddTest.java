/*
 * Checks three ways products reach the shopping list: a long-press selection in a store-mode
 * carousel, a recipe page's overflow menu, and a collection's add-to-list dialog. Each test drives
 * the UI, polls with await until the provider holds the expected rows, then compares them with
 * stored(). stored() reads the provider directly, so the asserts do not depend on any list screen.
 * The lookup helpers return null until their view or fragment exists, which lets await keep
 * polling instead of failing on a half-built screen. Every test starts from a cleared database.
 */
package com.elvivik.android.shoppinglist;

import static com.elvivik.android.deals.DealsTestSupport.allowLocationAndRunWisConfig;
import static com.elvivik.android.deals.DealsTestSupport.openDrawerAtStore;
import static com.elvivik.android.deals.DealsTestSupport.recipeRow;
import static com.elvivik.android.testing.Controls.assertShownWithWord;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.fragment.collection.CollectionFragment;
import com.elvivik.android.fragment.storemode.RecipeDetailFragment;
import com.elvivik.android.fragment.storemode.WisCarouselFragment;
import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.android.view.Slider;
import com.elvivik.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * From where a user starts it, products picked in a store-mode carousel, a recipe's
 * ingredients, and a collection's items go on the shopping list (the provider's table).
 */
public class ShoppingListAddTest extends ProductsTestBase {

    @Before
    public void emptyList() {
        // Per ShoppingListProviderTest, a cleared database holds only the tutorial rows, and
        // stored() filters those out, so each test starts from an empty result.
        ShoppingListDatabase.clearInstance();
    }

    @Test
    public void productsPickedInACarouselGoOnTheList() throws Exception {
        // commit() writes synchronously, so the setting is in place before the activity launches.
        // listRow() reads the carousel's products from a ListView.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showGridModeKey", false).commit();
        openDrawer();
        // carousel() returns null until the carousels are inflated, so await keeps polling.
        await("carousels", () -> carousel("Today's deals") != null);
        assertShownWithWord(carousel("Today's deals").findViewById(R.id.btn_show_more),
                activity.getString(R.string.wis_show_more));
        carousel("Today's deals").findViewById(R.id.btn_show_more).performClick();
        // The instanceof test runs first because listRow() dereferences drawerContent().getView()
        // and would throw while another screen is shown.
        await("the carousel's products", () -> drawerContent() instanceof WisCarouselFragment && listRow(1) != null);
        assertShownWithWord(listRow(1).findViewById(R.id.product_title), "40\" 1080p LED TV");

        // A long press on the product row enters selection mode, which shows the Done and
        // Add-to-list buttons in the drawer.
        listRow(1).performLongClick();
        idle(0);
        assertShownWithWord(drawer().findViewById(R.id.altBtnActionDone), activity.getString(R.string.collection_done));
        drawer().findViewById(R.id.altBtnActionAddtoList).performClick();

        // The row is written after the click returns, so the test polls for it rather than
        // asserting at once.
        await("the product on the list", () -> stored().size() == 1);
        assertEquals(Arrays.asList("40\" 1080p LED TV|13000100|052-11-1000"), stored());
    }

    @Test
    public void aRecipesIngredientsGoOnTheListFromItsPage() throws Exception {
        openDrawer();
        await("recipe banner", () -> hero("Weeknight dinners") != null);
        hero("Weeknight dinners").performClick();
        await("the recipe list", () -> recipeRow(activity, "Chips and Salsa Night") != null);
        recipeRow(activity, "Chips and Salsa Night").performClick();
        await("the recipe's page", () -> drawerContent() instanceof RecipeDetailFragment
                && shownOverflow() != null);

        // The overflow's PopupMenu is not really displayed, so the test takes the latest one from
        // Robolectric and calls its click listener with the add-to-shopping-list item, as a tap
        // would.
        shownOverflow().performClick();
        PopupMenu overflow = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(overflow).getOnMenuItemClickListener()
                .onMenuItemClick(overflow.getMenu().findItem(R.id.menu_add_to_shopping_list));

        // The three rows come back sorted by title. The two plain ingredients have no tcin or
        // dpci, and concatenating a null getString() gives "null", so "1 lime" becomes "1
        // lime|null|null".
        await("the ingredients on the list", () -> stored().size() == 3);
        assertEquals(Arrays.asList("1 lime|null|null", "4 ripe tomatoes|null|null",
                "Sea Salt Potato Chips 8oz|13000877|212-11-1147"), stored());
    }

    @Test
    public void aCollectionsItemsGoOnTheListFromItsAddToListDialog() throws Exception {
        AuthHolder.clearData();
        openKitsCategory();
        tapProduct("Cozy Dorm Room Collection");
        await("collection items", () -> contentFragment() instanceof CollectionFragment && collectionRow() != null);

        collectionRow().performLongClick();
        idle(0);
        assertShownWithWord(activity.findViewById(R.id.altBtnActionDone), activity.getString(R.string.collection_done));
        assertShownWithWord(activity.findViewById(R.id.altHeaderSelect),
                activity.getString(R.string.collection_select_all));
        assertShownWithWord(activity.findViewById(R.id.altBtnActionAddtoList),
                activity.getString(R.string.collection_add_to_list));
        activity.findViewById(R.id.altBtnActionAddtoList).performClick();
        // The DialogFragment is attached before its Dialog is created, so both are checked before
        // the button is looked up inside the dialog.
        await("the add-to-list dialog", () -> addToListDialog() != null && addToListDialog().getDialog() != null);
        addToListDialog().getDialog().findViewById(R.id.addToShoppingList).performClick();

        await("the item on the list", () -> stored().size() == 1);
        assertEquals(Arrays.asList("Queen Cotton Sheet Set|13000544|074-12-1084"), stored());
    }

    /** title|tcin|dpci of each stored item (the tutorial rows aside), by title. */
    private static List<String> stored() {
        List<String> rows = new ArrayList<String>();
        // Only rows whose type is DEFAULT_TYPE are read, so tutorial rows (TUTORIAL_TYPE in
        // ShoppingListProviderTest) never appear. Rows are sorted by title, and try-with-resources
        // closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ShoppingListProvider.CONTENT_URI_ITEMS, null, "type=?",
                new String[] {String.valueOf(ShoppingListDatabase.DEFAULT_TYPE)}, "title")) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws if a column is missing, so a schema change fails
                // here instead of quietly yielding wrong strings.
                rows.add(c.getString(c.getColumnIndexOrThrow("title")) + "|" + c.getString(c.getColumnIndexOrThrow("tcin"))
                        + "|" + c.getString(c.getColumnIndexOrThrow("dpci")));
            }
        }
        return rows;
    }

    /** At the Nicollet Mall store (stores.json 1375) once the in-store config is in: a tap on the drawer's handle. */
    private void openDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location permission and in-store config are set up before launch(null), so the
        // activity starts with them in place. The drawer is opened only once the activity exists.
        allowLocationAndRunWisConfig(app);
        launch(null);
        openDrawerAtStore(activity);
    }

    private Slider drawer() {
        return (Slider) activity.findViewById(R.id.wis_root);
    }

    /** The screen the drawer shows. */
    private Fragment drawerContent() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.wis_host);
        // The drawer's screens live in the host fragment's child manager. While the host is not
        // yet attached this returns null, which await treats as not ready.
        return host == null ? null : host.getChildFragmentManager().findFragmentById(R.id.wis_host_root);
    }

    private View carousel(String title) {
        ViewGroup carousels = (ViewGroup) activity.findViewById(R.id.wis_carousels);
        // A null container, before the carousels are inflated, ends the loop at once, so the
        // method returns null.
        for (int i = 0; carousels != null && i < carousels.getChildCount(); i++) {
            View carousel = carousels.getChildAt(i);
            // The match is exact on the title text. String.valueOf turns a null text into "null",
            // so that case is never equal to a real title.
            if (title.equals(String.valueOf(((TextView) carousel.findViewById(R.id.carousel_title)).getText()))) {
                return carousel;
            }
        }
        return null;
    }

    private View hero(String title) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.hero_pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            // The hero pages are matched by the start of their content description. A page with no
            // description becomes "null" through String.valueOf and does not match.
            if (String.valueOf(pager.getChildAt(i).getContentDescription()).startsWith(title)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown row at that adapter position of the carousel's list (its header is position 0). */
    private View listRow(int position) {
        // A ListView holds views only for the rows on screen, so the child index is the adapter
        // position minus the first visible position. For example, position 1 with position 0 first
        // on screen gives child 1.
        ListView list = (ListView) drawerContent().getView().findViewById(R.id.wis_list);
        int index = position - list.getFirstVisiblePosition();
        // A position not yet laid out gives null, so await polls again.
        return index < list.getChildCount() ? list.getChildAt(index) : null;
    }

    private View shownOverflow() {
        ArrayList<View> found = new ArrayList<View>();
        // Several views can carry the overflow's content description, including ones on screens
        // that are not showing. Only the first one actually shown is returned.
        activity.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.action_overflow), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The row of the collection's first item, scrolled to below the product's header as a user does. */
    private View collectionRow() {
        ListView list = (ListView) contentFragment().getView().findViewById(R.id.list);
        // A null adapter or an empty list gives null. Header rows are skipped because only
        // IProductItemData items count as collection items.
        for (int position = 0; list.getAdapter() != null && position < list.getCount(); position++) {
            if (list.getItemAtPosition(position) instanceof IProductItemData) {
                // setSelection scrolls the item into view. The child index is computed only after
                // idle(0), when the list has laid out at the new first visible position.
                list.setSelection(position);
                idle(0);
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    private DialogFragment addToListDialog() {
        // The add-to-list dialog is looked up by its tag in the content fragment's child manager,
        // so this returns null until that fragment has shown it.
        return (DialogFragment) contentFragment().getChildFragmentManager().findFragmentByTag("addItemDialog");
    }
}
