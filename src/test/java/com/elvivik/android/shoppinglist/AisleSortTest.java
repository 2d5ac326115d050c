/*
 * Looks up store "1375" from the stub server, locates four items in it, waits for the locator's
 * listener, and checks the order ItemSorter returns. ProductLocator2 is initialized with the
 * store, and the listener is registered before locateProducts, since only that callback ends the
 * wait.
 */
package com.elvivik.android.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.mapping.ProductLocator2;
import com.elvivik.android.service.StoresServices;
import com.elvivik.android.shoppinglist.tracking.ItemSorter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Sort by aisle: the list's products are located in the store, then ordered as a walk
 * that finishes an aisle before the next; an item the store cannot place goes last.
 */
@RunWith(RobolectricTestRunner.class)
public class AisleSortTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets only the id, title and DPCI; the other fields are null, -1, false or INVALID_CHECK_ID.
     */
    private static ShoppingListItem item(long id, String title, String dpci) {
        return new ShoppingListItem(id, title, null, dpci, null, null, null, null, null, null, -1, null, false,
                ShoppingListItem.INVALID_CHECK_ID);
    }

    @Test
    public void locatedItemsAreWalkedAisleByAisleAndTheRestGoLast() throws Exception {
        Context context = TargetApplication.getInstance();
        // Takes the first valid store the lookup returns; an empty result would make get(0) throw.
        TargetLocation store = StoresServices.getStoreByNumber(context, "1375").getValidData().get(0);
        List<ShoppingListItem> items = Arrays.asList(
                item(1, "Stainless Steel Toaster", "072-11-1077"),   // kitchen aisle
                item(2, "Paper towels", null),
                item(3, "Queen Cotton Sheet Set", "074-12-1084"),    // bedding aisle
                item(4, "12-Cup Coffee Maker", "072-11-1063"));      // kitchen aisle

        ProductLocator2 locator = new ProductLocator2();
        locator.initialize(store, "shopping list");
        // A one-element array because a lambda can only capture effectively final locals; the
        // listener sets it once locating is done.
        final boolean[] located = {false};
        locator.registerListener(() -> located[0] = true);
        locator.locateProducts(items);
        long end = System.currentTimeMillis() + 15000;
        // Each round advances the main looper 10 ms and sleeps 10 ms, so both posted callbacks and
        // background work can move on; after 15 s the test fails.
        while (!located[0]) {
            if (System.currentTimeMillis() > end) {
                fail("timed out locating the products");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        List<String> titles = new ArrayList<String>();
        for (ShoppingListItem item : new ItemSorter(items, locator).sort()) {
            titles.add(item.getTitle());
        }
        // The two kitchen items come first together, though the input had the bedding item between
        // them: input ids 1, 2, 3, 4 become 1, 4, 3, 2, with the DPCI-less item last.
        assertEquals(Arrays.asList("Stainless Steel Toaster", "12-Cup Coffee Maker", "Queen Cotton Sheet Set",
                "Paper towels"), titles);
    }
}
