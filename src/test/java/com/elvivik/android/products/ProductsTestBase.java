/*
 * Helpers for product screen tests built on ShellTestBase. They drive the launcher as a user
 * would, through side nav taps, the header search, product rows and the Add to cart button, and
 * they read back what the content fragment and the cart pane show. A submitted search takes two
 * steps: the search box starts an ACTION_SEARCH intent that Robolectric only records, and
 * deliverStartedIntent then takes it from the started-activity queue and feeds it back through the
 * activity controller. Readers such as productTitles, listTitles and contentTexts return empty
 * results instead of failing while no fragment or view exists yet, so await conditions can poll
 * them.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.adapters.ProductItemListAdapter;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.IOrderItem;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The launcher against the stand-in server, with the header search as a user types into it. */
public abstract class ProductsTestBase extends ShellTestBase {

    /** Launches the app as a returning user and waits for the cart's guest session; its access token. */
    protected String start() throws Exception {
        // Clearing stored auth first means the wait below can only be met by a session made during
        // this launch, not one left from an earlier test.
        AuthHolder.clearData();
        launch(null);
        await("the cart's guest session", () -> AuthHolder.getAuth() != null);
        return AuthHolder.getAuth().getAccessToken();
    }

    /** Whether the side nav holds a row with that title. */
    protected boolean hasSideNavRow(String title) {
        // A null row title simply fails to match, because the comparison is called on the given
        // title.
        for (int i = 0; i < sideNavList().getAdapter().getCount(); i++) {
            if (title.equals(((com.elvivik.android.navigation.AMenuItem) sideNavList().getAdapter().getItem(i))
                    .getTitle())) {
                return true;
            }
        }
        return false;
    }

    /** The data set's collection and bundle sit in a category of their own, reached from the side nav. */
    protected void openKitsCategory() throws Exception {
        launch(null);
        tapSideNav("Products");
        // Each tap loads a deeper level into the side nav. Waiting for the next title to appear
        // before tapping it keeps the tap from landing on the level being replaced.
        await("departments", () -> hasSideNavRow("Home"));
        tapSideNav("Home");
        await("categories", () -> hasSideNavRow("Kits & Bundles"));
        tapSideNav("Kits & Bundles");
        awaitProductTitles();
    }

    /** The titles of the products the content fragment's list holds (a collection's items), in order. */
    protected List<String> listTitles() {
        List<String> titles = new ArrayList<String>();
        View view = contentFragment().getView();
        // A missing view or list leaves the loop condition false at once, so the result is an
        // empty list. Rows that are not IProductItemData are skipped.
        ListView list = view == null ? null : (ListView) view.findViewById(R.id.list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof IProductItemData) {
                titles.add(((IProductItemData) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** Opens the header search and types the query, without submitting it. */
    protected EditText type(String query) {
        activity.findViewById(R.id.btnActionSearch).performClick();
        // The search button reveals the searchBox, and the idle lets it show before the lookup
        // below.
        idle(300);
        EditText box = (EditText) activity.findViewById(R.id.searchBox);
        box.setText(query);
        // Runs the work the text change set off, while leaving the query unsubmitted.
        idle(0);
        return box;
    }

    /** Types the query into the header search, submits it, and hands the search intent back to the launcher. */
    protected void search(String query) {
        // IME_ACTION_SEARCH is the keyboard's search key. The intent it starts is only recorded,
        // hence the delivery step after it.
        type(query).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        deliverStartedIntent(Intent.ACTION_SEARCH);
    }

    /** Types the query into the shown search box and submits it; the launcher gets the search intent. */
    protected Fragment submitSearch(String query) {
        // Unlike search, this does not tap the search button, so the box must already be shown. It
        // returns the content fragment as it stands after the delivery's idle, without waiting any
        // longer.
        EditText box = (EditText) activity.findViewById(R.id.searchBox);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        deliverStartedIntent(Intent.ACTION_SEARCH);
        return contentFragment();
    }

    /** The launcher started an activity with that action at itself: hand the intent in as the system does. */
    protected void deliverStartedIntent(String action) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Started intents with other actions are taken off the queue and dropped while the loop
        // looks for this one.
        while (started != null && !action.equals(started.getAction())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        // Fails once the queue runs dry without a matching intent.
        assertTrue("no " + action + " intent started", started != null);
        // Pausing before newIntent and resuming after it follows the lifecycle order in which the
        // system hands a new intent to a running activity.
        controller.pause().newIntent(started).resume();
        idle(500);
    }

    /** The titles of the products the content fragment's list shows, in order, once it shows some. */
    protected List<String> awaitProductTitles() throws Exception {
        // productTitles stays empty until the list is shown with items, so the wait ends at the
        // first non-empty read.
        await("product list", () -> !productTitles().isEmpty());
        return productTitles();
    }

    /** The titles of the products the content fragment's list holds, in order, once its rows show. */
    protected List<String> productTitles() {
        List<String> titles = new ArrayList<String>();
        Fragment content = contentFragment();
        View list = content == null || content.getView() == null ? null : content.getView().findViewById(R.id.list);
        // Only a shown ProductListFragment counts; any other content gives an empty list.
        if (list != null && list.isShown() && content instanceof com.elvivik.android.fragment.ProductListFragment) {
            try {
                // The titles come straight from the fragment's private mAdapter field, so they are
                // the adapter's data in order, whatever rows are laid out. Renaming that field
                // breaks this only at run time.
                Field adapter = com.elvivik.android.fragment.ProductListFragment.class.getDeclaredField("mAdapter");
                adapter.setAccessible(true);
                Object items = adapter.get(content);
                if (items instanceof ProductItemListAdapter) {
                    for (Object item : ((ProductItemListAdapter<?>) items).getItems()) {
                        titles.add(((IProductItemData) item).getTitle());
                    }
                }
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible field fails the test here, instead of quietly reading
                // as an empty list.
                throw new AssertionError(e);
            }
        }
        return titles;
    }

    /**
     * The shopper's add to cart: finds the product with the header search, opens its page from the results and
     * taps its Add to cart button; the header's badge counts it and the app opens the cart pane at its line.
     * The line's order item id.
     */
    protected String addToCart(String query, String title) throws Exception {
        // The cart pane may still be open from an earlier add. Closing it first brings the header
        // search and the content pane back.
        if (activity.isRightPaneShowing()) {
            activity.findViewById(R.id.btnActionRight).performClick();
            await("the content pane", () -> !activity.isRightPaneShowing());
        }
        // Counts the add-to-cart POSTs logged so far, so the later wait can tell a new one apart;
        // for example, after one earlier add, adds is 1 and the wait needs a count of 2.
        int adds = Collections.frequency(server.requests(), "POST /v1/cart/items");
        search(query);
        // A search with one match opens that product's page at once.
        await("the results or the product page", () -> contentFragment() instanceof ProductDetailFragment
                || productTitles().contains(title));
        if (!(contentFragment() instanceof ProductDetailFragment)) {
            tapProduct(title);
        }
        // The page must show this title and a visible button before the click, or the click could
        // hit a page that is still loading.
        await("the product page's add to cart button", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains(title) && contentFragment().getView().findViewById(R.id.pdp_add_to_cart).isShown());
        contentFragment().getView().findViewById(R.id.pdp_add_to_cart).performClick();
        TextView badge = (TextView) activity.findViewById(R.id.btnActionRightOverlay);
        // The badge must equal the quantity the server holds for the current token, so a badge
        // left over from before the add does not end the wait early.
        await("the badge counts the cart with the added item", () -> Collections.frequency(server.requests(),
                "POST /v1/cart/items") > adds && badge.isShown()
                && String.valueOf(server.cart().quantity(AuthHolder.getAuth().getAccessToken()))
                        .equals(badge.getText().toString()));
        // A one-element array, because the lambda below cannot assign to a local variable.
        String[] orderItemId = {null};
        await("the cart pane's line of " + title, () -> {
            ListView list = (ListView) activity.findViewById(R.id.cartContainer).findViewById(R.id.list);
            // Every pass re-reads the whole list; if several rows share the name, the last one's
            // id wins.
            for (int i = 0; activity.isRightPaneShowing() && list != null && list.isShown()
                    && i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof IOrderItem && title.equals(((IOrderItem) item).getName())) {
                    orderItemId[0] = ((IOrderItem) item).getOrderItemId();
                }
            }
            return orderItemId[0] != null;
        });
        return orderItemId[0];
    }

    /** Taps the shown product with that title, as a user does. */
    protected void tapProduct(String title) throws Exception {
        await("product row " + title, () -> findTitle(contentFragment().getView().findViewById(R.id.list), title) != null);
        View cell = findTitle(contentFragment().getView().findViewById(R.id.list), title);
        // Climbs from the title to the nearest ancestor that has a click listener, stopping at the
        // list itself.
        while (!cell.hasOnClickListeners() && cell.getParent() instanceof View
                && !(cell.getParent() instanceof android.widget.AdapterView)) {
            cell = (View) cell.getParent();
        }
        if (cell.hasOnClickListeners()) {
            cell.performClick();
        } else {
            // With no listener found, the climb ended at the row directly under the list.
            // performItemClick then fires the list's item click for that row's position.
            android.widget.ListView list = (android.widget.ListView) cell.getParent();
            int position = list.getPositionForView(cell);
            list.performItemClick(cell, position, list.getItemIdAtPosition(position));
        }
        idle(500);
    }

    /**
     * Searches depth first in child order and returns the first view with the itemTitle id whose
     * text equals the title.
     */
    private static View findTitle(View view, String title) {
        if (view.getId() == R.id.itemTitle && title.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTitle(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown quick-add button under that view. */
    protected static View quickAdd(View view) {
        if (view == null) {
            return null;
        }
        // A hidden productAction, or one with no click listener, is passed over and the search
        // goes on into the remaining children. A null view gives null.
        if (view.getId() == R.id.productAction && view.isShown() && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = quickAdd(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a view that is not attached (a list row made by its adapter). */
    protected static String visibleTextsOf(View row) {
        // Visibility is not checked. Each TextView's text is appended depth first and followed by
        // a newline; for example, a row with a title view and a price view gives "title\nprice\n".
        StringBuilder out = new StringBuilder();
        if (row instanceof TextView) {
            out.append(((TextView) row).getText()).append('\n');
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                out.append(visibleTextsOf(((ViewGroup) row).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected String contentTexts() {
        Fragment content = contentFragment();
        // Returns "" while there is no fragment or view yet, so contains() checks inside waits
        // just read false.
        return content == null || content.getView() == null ? "" : visibleTexts(content.getView());
    }
}
