/*
 * Tests ShoppingListHelper's writes through ShoppingListProvider against a fresh database. Results
 * are read back only through the ContentResolver. items() turns each cursor row into a
 * ShoppingListItem, and titles(), ordinals(), idOf() and item() derive from it. Because writes
 * finish asynchronously, the local await advances the main looper and polls each condition for up
 * to ten seconds. A stub server runs for the length of each test.
 */
package com.elvivik.android.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The list as ShoppingListHelper stores it through ShoppingListProvider, and the
 * provider's rules: new items on top, reordering, deletes closing the gaps.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListProviderTest {

    /**
     * These are the four rows a cleared database holds, in their stored order.
     */
    private static final List<String> TUTORIAL = Arrays.asList("Welcome to your Shopping List!",
            "tap the + to add", "tap the circle to check off", "tap and hold to reorder");

    private StubServer server;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // The stub server is started per test on the default port and stopped in tearDown, so the
        // next test can bind the port again.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ShoppingListDatabase.clearInstance();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        // The database is cleared again afterwards, so no rows carry into the next test.
        ShoppingListDatabase.clearInstance();
        server.stop();
    }

    @Test
    public void aNewListHoldsTheUntrackedTutorialRows() {
        assertEquals(TUTORIAL, titles());
        // The tutorial rows are in the table but count as zero tracked items.
        assertEquals(0, ShoppingListDatabase.getTrackedItemCount());
    }

    @Test
    public void anAddedItemGoesOnTopAndReorderingMovesTheOthers() throws Exception {
        ShoppingListHelper.addItem(new ShoppingListItem("Milk"), ShoppingListSource.TYPEAHEAD, null, false);
        await("milk stored", () -> titles().contains("Milk"));
        // A new item takes ordinal 0 and pushes the tutorial rows down, so it is the first row
        // read back.
        assertEquals("Milk", titles().get(0));
        assertEquals(1, ShoppingListDatabase.getTrackedItemCount());

        // Before the move the order is Milk, T0, T1, T2, T3. Moving Milk to ordinal 2 gives T0,
        // T1, Milk, T2, T3, and the ordinals stay 0 to 4 with no gap or repeat.
        ShoppingListHelper.updateItemOrdinal(idOf("Milk"), 2);
        await("milk moved", () -> "Milk".equals(titles().get(2)));
        assertEquals(Arrays.asList(TUTORIAL.get(0), TUTORIAL.get(1), "Milk", TUTORIAL.get(2), TUTORIAL.get(3)),
                titles());
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), ordinals());
    }

    @Test
    public void bulkDeleteRemovesOnlyTheGivenItemsAndClosesTheGaps() throws Exception {
        List<ShoppingListItem> items = items();
        // This deletes "tap the + to add" (index 1) and "tap and hold to reorder" (index 3). The
        // remaining T0 and T2 are renumbered from 0, 2 to 0, 1.
        ShoppingListHelper.bulkDelete(new ShoppingListItem[] {items.get(1), items.get(3)}, false);
        await("two rows gone", () -> titles().size() == 2);

        assertEquals(Arrays.asList(TUTORIAL.get(0), TUTORIAL.get(2)), titles());
        assertEquals(Arrays.asList(0, 1), ordinals());
    }

    @Test
    public void aQuantityChangeKeepsTheOtherColumns() throws Exception {
        long id = idOf(TUTORIAL.get(1));
        // Only the quantity is changed. The asserts that follow check that title and type survive
        // and that exactly one row now has a quantity.
        ShoppingListHelper.updateItemQuantity(id, 3);
        await("quantity stored", () -> item(id).getQuantity() == 3);

        ShoppingListItem item = item(id);
        assertEquals(TUTORIAL.get(1), item.getTitle());
        assertEquals(ShoppingListDatabase.TUTORIAL_TYPE, item.getType());
        assertEquals(1, ShoppingListDatabase.getItemsWithQuantityCount());
    }

    private List<ShoppingListItem> items() {
        List<ShoppingListItem> items = new ArrayList<>();
        // No sort order is given, so the tests see rows in whatever order the provider returns
        // them.
        try (Cursor c = resolver.query(ShoppingListProvider.CONTENT_URI_ITEMS, null, null, null, null)) {
            while (c.moveToNext()) {
                items.add(new ShoppingListItem(c));
            }
        }
        return items;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ShoppingListItem item : items()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private List<Integer> ordinals() {
        List<Integer> ordinals = new ArrayList<>();
        for (ShoppingListItem item : items()) {
            ordinals.add(item.getOrdinal());
        }
        return ordinals;
    }

    private long idOf(String title) {
        for (ShoppingListItem item : items()) {
            if (title.equals(item.getTitle())) {
                return item.getId();
            }
        }
        // An unknown title fails the test here instead of returning a placeholder id.
        throw new AssertionError("no item " + title);
    }

    private ShoppingListItem item(long id) {
        Uri uri = ContentUris.withAppendedId(ShoppingListProvider.CONTENT_URI_ITEMS, id);
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            // The item's own URI selects by id, and a missing row gives null.
            return c.moveToFirst() ? new ShoppingListItem(c) : null;
        }
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of real time. Each pass runs 50 ms of main-looper time,
        // checks the condition, then sleeps 20 ms so background writers can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Boolean.TRUE.equals treats a null result as not yet true.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
