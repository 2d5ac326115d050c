/*
 * Exercises the in-store deals list reached from a drawer banner: it waits on the real views under
 * Robolectric, reads offer titles from the list's adapter, and checks the server's request log and
 * the shopping-list content provider. setUp starts a StubServer, calls
 * allowLocationAndRunWisConfig and clears the ShoppingListDatabase instance, and tearDown stops
 * the server. The helpers look views up again on each call, because the adapter kind changes when
 * the screen switches between list and grid.
 */
package com.elvivik.android.deals;

import static com.elvivik.android.deals.DealsTestSupport.allowLocationAndRunWisConfig;
import static com.elvivik.android.deals.DealsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.fragment.storemode.CartwheelGridAdapter;
import com.elvivik.android.fragment.storemode.CartwheelListAdapter;
import com.elvivik.android.omniture.CartwheelPageTypes;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * In-store Cartwheel deals: the drawer's Cartwheel banner lists the running offers, a
 * sort reloads them in that order, the grid shows them too, and a long-pressed offer goes on the
 * shopping list from the selection header.
 */
@RunWith(RobolectricTestRunner.class)
public class WisCartwheelDealsTest {

    private StubServer mServer;
    private TopLevelNavigationActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // A fixed port, so each test must stop its server in tearDown before the next test starts
        // another.
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        allowLocationAndRunWisConfig(RuntimeEnvironment.getApplication());
        ShoppingListDatabase.clearInstance();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theCartwheelBannerListsSortsAndAddsDeals() throws Exception {
        openDrawerAtStore();
        View banner = hero("Cartwheel deals in this store");
        banner.performClick();

        // the running offers, most popular first
        idleUntil("cartwheel offers", () -> titles(CartwheelListAdapter.class).size() == 6);
        assertEquals(Arrays.asList("Sea Salt Potato Chips 8oz", "Queen Cotton Sheet Set",
                "Property Trading Board Game", "12-Cup Coffee Maker", "Orange Juice 52oz", "Yoga Mat 6mm"),
                titles(CartwheelListAdapter.class));

        // the biggest discount first
        Spinner sort = (Spinner) dealsList().findViewById(R.id.wis_filter_spinner);
        // Position 2 is expected to sort by discount; the request check below confirms which sort
        // the server was asked for.
        sort.setSelection(2);
        idleUntil("sorted by discount", () -> !titles(CartwheelListAdapter.class).isEmpty()
                && "Property Trading Board Game".equals(titles(CartwheelListAdapter.class).get(0)));
        assertEquals(Arrays.asList("Property Trading Board Game", "Sea Salt Potato Chips 8oz", "Orange Juice 52oz",
                "Queen Cotton Sheet Set", "12-Cup Coffee Maker", "Yoga Mat 6mm"), titles(CartwheelListAdapter.class));
        // The whole request line must match, including the paging parameters limit=10 and
        // offset=0.
        assertTrue(mServer.requests().toString(),
                mServer.requests().contains("GET /cartwheel/offers?limit=10&offset=0&sort=percent_off_desc"));

        // the grid keeps the order
        ArrayList<View> toggles = new ArrayList<View>();
        // The grid toggle is found by its content description, and exactly one match is required.
        mActivity.getWindow().getDecorView().findViewsWithText(toggles,
                mActivity.getString(R.string.plp_toggle_to_grid_view), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, toggles.size());
        toggles.get(0).performClick();
        // Child 0 of the grid is the list's header, so at least two children are needed before the
        // first row of cells exists.
        idleUntil("the grid", () -> titles(CartwheelGridAdapter.class).size() == 6
                && dealsList().getChildCount() > 1);
        assertEquals("Property Trading Board Game", titles(CartwheelGridAdapter.class).get(0));

        // a long press selects the first cell; the selection header adds it to the list
        View firstCell = ((ViewGroup) dealsList().getChildAt(1)).getChildAt(0);
        // performLongClick returns true only if a listener handled the long press.
        assertTrue(firstCell.performLongClick());
        idle();
        View addSelected = mActivity.findViewById(R.id.wis_root).findViewById(R.id.altBtnActionAddtoList);
        addSelected.performClick();

        // listRow stays null until exactly one default-type row exists in the provider.
        idleUntil("the deal on the list", () -> listRow() != null);
        CartwheelItemDetails deal = offer(0);
        // The row must read "title|uuid|campaign", where the campaign is the tracking page type
        // derived from the discount sort's label.
        assertEquals("Property Trading Board Game|" + deal.getUuid() + "|"
                + CartwheelPageTypes.getTrackingPageType(mActivity.getString(R.string.wis_cartwheel_sort_discount)),
                listRow());
    }

    @Test
    public void inAGridShownFromTheStartOnlyTheCellsOpenOffers() throws Exception {
        openDrawerAtStore();
        // Set after openDrawerAtStore, which sets it to false, so the offers open straight in grid
        // mode.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showGridModeKey", true).commit();
        hero("Cartwheel deals in this store").performClick();
        // Child 2 must exist, which is the second row of cells because child 0 is the header.
        idleUntil("the grid", () -> titles(CartwheelGridAdapter.class).size() == 6
                && dealsList().getChildCount() > 2);

        // a tap on the second row (the third and fourth offers) is not taken as the second offer's
        ListView list = dealsList();
        // Position 2 is the second grid row; an item click there must start no activity.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    private void openDrawerAtStore() throws Exception {
        // List mode is forced so that a test starts from a known layout.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showGridModeKey", false).commit();
        mActivity = DealsTestSupport.openDrawerAtStore();
        idleUntil("cartwheel banner", () -> hero("Cartwheel deals in this store") != null);
    }

    private View hero(String title) {
        ViewGroup pager = (ViewGroup) mActivity.findViewById(R.id.hero_pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            // String.valueOf turns a missing description into "null", which no title matches.
            if (title.contentEquals(String.valueOf(pager.getChildAt(i).getContentDescription()))) {
                return pager.getChildAt(i);
            }
        }
        // null until the banner is in the pager, which is what the poll in openDrawerAtStore waits
        // for.
        return null;
    }

    /** The shown deals list, or null. */
    private ListView dealsList() {
        ArrayList<View> lists = new ArrayList<View>();
        collect(mActivity.getWindow().getDecorView(), R.id.wis_list, lists);
        for (View list : lists) {
            // Other views can share the id, so only a shown ListView whose adapter holds offers is
            // taken.
            if (list.isShown() && list instanceof ListView && offers((ListView) list) != null) {
                return (ListView) list;
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> found) {
        // Depth-first walk that collects every view with the id, the root included.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static CartwheelListAdapter offers(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // Header views wrap the adapter, so the wrapper is removed before the type check.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof CartwheelListAdapter ? (CartwheelListAdapter) adapter : null;
    }

    private CartwheelItemDetails offer(int position) {
        return offers(dealsList()).getItem(position);
    }

    /** Titles of the offers the shown list holds, when its adapter is of that kind. */
    private List<String> titles(Class<? extends CartwheelListAdapter> kind) {
        List<String> titles = new ArrayList<String>();
        ListView list = dealsList();
        CartwheelListAdapter adapter = list == null ? null : offers(list);
        // An exact class match, so a grid adapter is not counted when list titles are asked for,
        // nor the other way round.
        if (adapter != null && adapter.getClass() == kind) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                titles.add(adapter.getItem(i).getTitle());
            }
        }
        return titles;
    }

    /** title|offer uuid|campaign of the one tracked list row, or null. */
    private static String listRow() {
        // try-with-resources closes the cursor on each path, including the early null return.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ShoppingListProvider.CONTENT_URI_ITEMS, null, "type=?",
                new String[] {String.valueOf(ShoppingListDatabase.DEFAULT_TYPE)}, null)) {
            // Zero or several rows both give null, so the wait succeeds only for a single listed
            // deal.
            if (c.getCount() != 1 || !c.moveToFirst()) {
                return null;
            }
            return c.getString(c.getColumnIndexOrThrow("title")) + "|"
                    + c.getString(c.getColumnIndexOrThrow("cw_offer_uuid")) + "|"
                    + c.getString(c.getColumnIndexOrThrow("campaign_id"));
        }
    }

    private static void idle() {
        // Runs the queued main-looper tasks so that views update after the long press.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
