/*
 * Tests the list details screen for a registry visitor and for a list's owner. Each test signs in
 * against a freshly started StubServer and checks the outcome both on screen and in the server's
 * own records: cart quantities, registry ids and list items. launch keeps the activity's
 * controller in a field so that tearDown can run the activity down before clearing AuthHolder and
 * stopping the server. The helpers reach the current screen through content(), the fragment in
 * fragment_host, and find rows by title after scrolling to them. waitUntil polls for asynchronous
 * loads, while idle runs one frame of looper work for steps that need only a layout pass.
 */
package com.elvivik.android.lists;

import static com.elvivik.android.lists.ListsTestSupport.signInFromCart;
import static com.elvivik.android.lists.ListsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elvivik.android.activity.TargetScanActivity;
import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.fragment.listregistry.ListRegDetailsFragment;
import com.elvivik.android.fragment.products.ZoomableProductImageFragment;
import com.elvivik.android.loaders.listregistry.ListArgs;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.ui.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ListsHandler;
import stubserver.StubServer;

/**
 * A registry's items, opened from the registry link of a cart item: sort, barcode, add to cart for the
 * registry; the owner, signed in from the cart pane, shares and edits their list. No entry of
 * the app opens a list as its owner (the cart link opens any list as a visitor's), so the owner's tests open it
 * directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDetailTest {

    /** Jordan Avery's own list of the stand-in's data set. */
    private static final String GAME_NIGHT = "5002";

    private StubServer mServer;
    private ActivityController<TopLevelNavigationActivity> mController;
    private TopLevelNavigationActivity mHost;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        // Clears any leftover session, so that launch's wait can only end on a new guest session.
        AuthHolder.clearData();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // Pauses, stops and destroys the activity so its fragments and loaders end before the
            // next test; this runs only if a test built one.
            mController.pause().stop().destroy();
        }
        AuthHolder.clearData();
        mServer.stop();
    }

    @Test
    public void registryOpenedFromACartItemSortsShowsItsBarcodeAndPutsAnItemInTheCartForIt() throws Exception {
        ListView list = openRegistryFromCart("ivy.jay@example.com");

        // The label must show id 5001, the registry that the cart item's link points to.
        assertEquals(mHost.getString(R.string.list_reg_list_id, "5001"),
                ((TextView) view(R.id.list_id_label)).getText().toString());
        // The barcode image is rendered asynchronously, so the drawable is polled until it becomes
        // a BitmapDrawable.
        waitUntil(() -> ((ImageView) view(R.id.list_bar_code)).getDrawable() instanceof BitmapDrawable);

        view(R.id.priceBtn).performClick();
        idle();
        // The first tap sorts by price ascending and the second reverses the order. In both
        // expected orders, the 0.0 price stays last.
        assertEquals("[29.99, 34.99, 39.99, 0.0]", prices(list).toString());
        view(R.id.priceBtn).performClick();
        idle();
        assertEquals("[39.99, 34.99, 29.99, 0.0]", prices(list).toString());

        row(list, "12-Cup Coffee Maker").findViewById(R.id.productAction).performClick();
        // A quantity of 2 means the saved cart's item plus the newly added one.
        waitUntil(() -> mServer.cart().quantity(token()) == 2);
        // Index 1 is the new line's registry id. endsWith allows for anything in front of the
        // registry's 5001.
        String boughtFor = String.valueOf(mServer.cart().registryIds(token()).get(1));
        assertTrue(boughtFor, boughtFor.endsWith("5001"));

        view(R.id.list_bar_code).performClick();
        waitUntil(() -> content() instanceof ZoomableProductImageFragment);
    }

    @Test
    public void ownerSharesTheirList() throws Exception {
        ListsHandler.GiftList mine = mServer.lists().list(GAME_NIGHT);
        // A single text/plain ACTION_SEND activity registered in the shadow package manager, so
        // the share intent has a target to resolve to.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        openMyList();

        waitUntil(() -> mHost.findViewById(R.id.action_overflow_btn) != null
                && mHost.findViewById(R.id.action_overflow_btn).isShown());
        overflow(R.id.menu_share);

        Intent chooser = shadowOf(mHost).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Game Night"));
        // The link is built from the server's base URL and the list's alternateListId, not the id
        // the screen was opened with.
        assertTrue(text, text.endsWith(mServer.getBaseUrl() + "/web/lists/" + mine.alternateListId));
    }

    @Test
    public void ownerChangesAQuantityDeletesAnItemAndAddsAScannedOne() throws Exception {
        ListsHandler.GiftList mine = mServer.lists().list(GAME_NIGHT);
        // The server's own item object; its requested field changes when the server applies the
        // update, so the wait below checks server-side state.
        ListsHandler.Item boardGame = mine.items().get(0);
        ListView list = openMyList();

        // Want one more board game: open its editor, step the count up, close the editor.
        row(list, "Property Trading Board Game").findViewById(R.id.gotWantContainer).performClick();
        // Lets the editor open before its increment button is looked up. The row is fetched again
        // for each step because the list may rebind its views.
        idle();
        row(list, "Property Trading Board Game").findViewById(R.id.wantIncrement).performClick();
        row(list, "Property Trading Board Game").findViewById(R.id.gotWantContainer).performClick();
        // Waits both for the server to record 2 and for the screen's loaders to finish, so the
        // reload is done before the next step touches the list.
        waitUntil(() -> boardGame.requested == 2 && !loading());

        // Select the word tiles with a long press and delete them.
        waitUntil(() -> list.isShown());
        View tiles = row(list, "Word Tiles Game");
        int position = list.getPositionForView(tiles);
        // The long-click listener is called directly with the row's position as both the position
        // and the id.
        list.getOnItemLongClickListener().onItemLongClick(list, tiles, position, position);
        idle();
        mHost.findViewById(R.id.altBtnActionDelete).performClick();
        idle();
        // The confirmation is the dialog fragment tagged "dialog"; its positive button confirms
        // the delete.
        Dialog confirm = ((DialogFragment) mHost.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Two items remain, with the other two keeping their order.
        waitUntil(() -> mine.items().size() == 2 && !loading());
        assertEquals("13000766", mine.items().get(0).tcin);
        assertEquals("13000877", mine.items().get(1).tcin);

        // Scan a TV's barcode into the list: the scan screen's camera reads it, and the screen answers with the
        // items the barcode lookup finds.
        waitUntil(() -> mHost.findViewById(R.id.action_overflow_btn) != null
                && mHost.findViewById(R.id.action_overflow_btn).isShown());
        overflow(R.id.menu_scan);
        Intent scan = shadowOf(mHost).getNextStartedActivity();
        assertEquals(TargetScanActivity.class.getName(), scan.getComponent().getClassName());
        // Robolectric records the started intent without running that activity, so the scan screen
        // is built by hand from it.
        TargetScanActivity scanner = Robolectric.buildActivity(TargetScanActivity.class, scan).setup().get();
        // Feeds a UPC-A result to the scan screen as if the camera had read it.
        scanner.handleDecode(new Result("491002003005", null, null, BarcodeFormat.UPC_A), null, 1f);
        waitUntil(scanner::isFinishing);
        // Hands the scan screen's result back to the host, as the system would when that screen
        // finishes.
        shadowOf(mHost).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The lookup's item is appended, so the server's list grows to three, with the new item
        // last.
        waitUntil(() -> mine.items().size() == 3);
        assertEquals("13000100", mine.items().get(2).tcin);
    }

    @Test
    public void ownerSelectingItemsTapsTheSortBarAndKeepsTheSelection() throws Exception {
        ListView list = openMyList();
        View tiles = row(list, "Word Tiles Game");
        int position = list.getPositionForView(tiles);
        list.getOnItemLongClickListener().onItemLongClick(list, tiles, position, position);
        idle();

        // The sort bar is the list's second header row.
        list.setSelection(0);
        idle();
        View sortBar = list.getChildAt(1 - list.getFirstVisiblePosition());
        // performItemClick at position 1 taps the sort bar as a user would.
        list.performItemClick(sortBar, 1, list.getItemIdAtPosition(1));
        idle();
        // The row selected before the tap must still be selected, and the delete action must still
        // be shown.
        assertTrue(((LRListItemData) list.getAdapter().getItem(position)).isSelected());
        assertTrue(mHost.findViewById(R.id.altBtnActionDelete).isShown());
    }

    /**
     * A returning user whose saved cart (the stand-in's data set) holds a product bought for a registry signs in
     * from the cart pane, opens the cart and taps the item's registry link; waits for the registry's items.
     */
    private ListView openRegistryFromCart(String email) throws Exception {
        launch();
        signInFromCart(mHost, email, "Secret123");

        // btnActionRight opens the cart pane, where the registry link shows once the cart has
        // loaded.
        mHost.findViewById(R.id.btnActionRight).performClick();
        View cart = mHost.findViewById(R.id.cartContainer);
        waitUntil(() -> cart.findViewById(R.id.native_cart_registry_name) != null
                && cart.findViewById(R.id.native_cart_registry_name).isShown());
        cart.findViewById(R.id.native_cart_registry_name).performClick();
        return items();
    }

    /** Starts the launcher as a returning user and waits for the cart's guest session. */
    private void launch() throws Exception {
        // Both flags are set before the activity is built, so the launcher starts as a returning
        // user and skips first-run screens.
        OnboardingPrefs.setOnboardingComplete(RuntimeEnvironment.getApplication(), true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstRun", false).commit();
        mController = Robolectric.buildActivity(TopLevelNavigationActivity.class);
        mHost = mController.setup().get();
        // Waits for the guest session, so that signInFromCart starts once it exists.
        waitUntil(() -> AuthHolder.getAuth() != null);
    }

    /**
     * On a phone with a camera (the owner's list offers both scan and share), Jordan Avery signs in from the cart
     * pane and their "Game Night" list opens as its owner's; waits for its items.
     */
    private ListView openMyList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        launch();
        signInFromCart(mHost, "jordan.avery@example.com", "Secret123");
        // The owner's list is opened directly by showing the details fragment with its arguments.
        mHost.showFragment(ListRegDetailsFragment.newInstance(ListArgs.buildBundle("Game Night", GAME_NIGHT, null,
                "Jordan Avery", ListRegistryType.OTHER, true, false)));
        return items();
    }

    /** The list screen's items, once they show. */
    private ListView items() throws Exception {
        waitUntil(() -> content() instanceof ListRegDetailsFragment && view(R.id.list) != null);
        ListView list = (ListView) view(R.id.list);
        // An adapter count above the header count means at least one item row has loaded, not just
        // the headers.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                && list.isShown());
        return list;
    }

    private void overflow(int itemId) {
        mHost.findViewById(R.id.action_overflow_btn).performClick();
        // The most recent popup is the overflow menu just opened. Its click listener is called
        // directly with the menu item.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    private static List<Double> prices(ListView list) {
        List<Double> prices = new ArrayList<Double>();
        // Starts at the header count so header rows are skipped; every later adapter item must be
        // an LRListItemData.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            prices.add(((LRListItemData) list.getAdapter().getItem(i)).getPrice());
        }
        return prices;
    }

    /** Whether the list screen still waits for an answer. */
    private boolean loading() {
        // The screen counts as loading while any of its fragment's loaders are still running.
        return content().getLoaderManager().hasRunningLoaders();
    }

    private Fragment content() {
        // Returns whatever screen fragment_host currently holds, so callers check its type before
        // using it.
        return mHost.getSupportFragmentManager().findFragmentById(R.id.fragment_host);
    }

    /** A view of the content pane's screen. */
    private View view(int id) {
        // Returns null until the fragment's view exists, so it can be used inside wait conditions.
        return content().getView() == null ? null : content().getView().findViewById(id);
    }

    /** The row of the item with that title, scrolled into view. */
    private static View row(ListView list, String title) throws Exception {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (title.equals(((LRListItemData) list.getAdapter().getItem(i)).getDescription())) {
                // Scrolls to the matching item; if several items share the title, the last one
                // wins.
                list.setSelection(i);
            }
        }
        // The scroll lays out rows on a later pass, so the row is awaited before it is returned.
        waitUntil(() -> shownRow(list, title) != null);
        return shownRow(list, title);
    }

    private static View shownRow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowTitle = (TextView) list.getChildAt(i).findViewById(R.id.itemTitle);
            // contentEquals compares against the row's CharSequence text without converting it.
            if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String token() {
        // Null while there is no session, which keeps the cart lookups from throwing.
        return AuthHolder.getAuth() == null ? null : AuthHolder.getAuth().getAccessToken();
    }

    /** Runs the main looper's tasks due within the next frame (layout passes wait for one). */
    private static void idle() {
        // 20 ms is a little longer than one frame at about 60 frames per second, enough for a
        // single pending layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
