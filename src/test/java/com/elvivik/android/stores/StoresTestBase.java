/*
 * Shared steps for the store tests, built on ProductsTestBase's launch, side-nav, search and wait
 * helpers. searchStores, openStore and tapStore lead to the store list and a store's details.
 * findInAStore reaches the same lists from a product page. storeRows reads each list row's texts
 * through the adapter, and the await helpers poll until screens show data that arrives
 * asynchronously. requested and assertRequested match prefixes against the server's request log,
 * so tests can check which calls a screen made.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.fragment.map.StoreSearchFragment;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Store screens against the stand-in server: the device position through the host's
 * LocationManager, screens reached through the launcher activity and its header search.
 */
public abstract class StoresTestBase extends ProductsTestBase {

    /** Side nav Stores > Search by City or ZIP, the query typed and submitted: the store list. */
    protected Fragment searchStores(String query) {
        tapSideNav("Stores");
        tapSideNav("Search by City or ZIP");
        Fragment search = submitSearch(query);
        // The query is submitted from the header search, and the screen it leads to must be the
        // store search results.
        assertTrue(String.valueOf(search), search instanceof StoreSearchFragment);
        return search;
    }

    /** Searches stores for the query and taps the listed store of that name: its details, once they show it. */
    protected Fragment openStore(String query, String name) throws Exception {
        return tapStore(searchStores(query), name);
    }

    /** Taps the listed store of that name, as a user does: its details, once they show it. */
    protected Fragment tapStore(Fragment stores, String name) throws Exception {
        // The list must still be the current content, so a test that has navigated away fails here
        // rather than clicking rows of a detached view.
        assertTrue("store list shown", contentFragment() == stores);
        List<String[]> rows = awaitStoreRows(stores);
        ListView list = (ListView) stores.getView().findViewById(R.id.list);
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i)[0])) {
                // The click goes through the ListView's item-click path with the adapter-built
                // row, position i and id i, as a user's tap on that row would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle(500);
                Fragment details = contentFragment();
                // Returns only once the details show the store's name, so callers can read the
                // details at once.
                awaitShown(details, name);
                return details;
            }
        }
        // Reached only after the rows loaded and none matched the name exactly.
        throw new AssertionError(name + " not listed");
    }

    /** Opens a product's page as a shopper does: the header search, then the product's row in the results. */
    protected void openProductPage(String query, final String title) throws Exception {
        search(query);
        tapProduct(title);
        // Both conditions must hold: the detail fragment alone might still be showing an earlier
        // product.
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains(title));
    }

    /** Searches for the product, opens its page from the results and taps its find-in-a-store entry. */
    protected void findInAStore(String query, final String title) throws Exception {
        openProductPage(query, title);
        View entry = contentFragment().getView().findViewById(R.id.pdp_find_in_a_target_store);
        // The entry must be visible before it is clicked, since a hidden view would still accept
        // performClick.
        assertTrue("find in a store shown", entry.isShown());
        entry.performClick();
        idle(500);
    }

    /** The rows the store list shows, each as its store name and distance texts. */
    protected List<String[]> storeRows(Fragment fragment) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        List<String[]> rows = new ArrayList<String[]>();
        // A missing list or adapter gives an empty result instead of an exception, so
        // awaitStoreRows can poll before the data arrives.
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row holds the store name, distance and availability indicator, in that order.
            // An entry is null where the row lacks that view.
            rows.add(new String[] {text(row, R.id.storeName), text(row, R.id.storeDistance),
                    text(row, R.id.fiatAvailabilityTextIndicator)});
        }
        return rows;
    }

    /** Waits until the store list has rows and returns them. */
    protected List<String[]> awaitStoreRows(final Fragment fragment) throws Exception {
        await("store list", () -> !storeRows(fragment).isEmpty());
        // The rows are read again after the wait, so the result reflects the list when the wait
        // ends.
        return storeRows(fragment);
    }

    protected void awaitShown(final Fragment fragment, final String text) throws Exception {
        // A null view, before the fragment creates it, counts as not shown yet rather than
        // failing.
        await("'" + text + "' shown", () -> fragment.getView() != null
                && visibleTexts(fragment.getView()).contains(text));
    }

    protected boolean requested(String prefix) {
        // Entries are matched by prefix, such as "GET /v2/store?nearby=55403", so trailing query
        // parameters are ignored; the first match ends the scan.
        for (String request : server.requests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    protected void assertRequested(String prefix) {
        // The message carries the whole request log, so a failure shows what was requested
        // instead.
        assertTrue("no request " + prefix + " in " + server.requests(), requested(prefix));
    }

    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        // Returns null when the id is absent or names a view that is not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
