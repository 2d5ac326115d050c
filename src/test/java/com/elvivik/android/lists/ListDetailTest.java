package com.elvivik.android.lists;

import static com.elvivik.android.lists.ListsTestSupport.signInWithList;
import static com.elvivik.android.lists.ListsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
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
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.fragment.listregistry.ListRegDetailsFragment;
import com.elvivik.android.fragment.products.ZoomableProductImageFragment;
import com.elvivik.android.loaders.listregistry.ListArgs;
import com.elvivik.android.service.ProductServices;
import com.elvivik.ui.R;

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

/** A list's items: sort, barcode, share, add to cart (J53); the owner edits the list (J55). */
@RunWith(RobolectricTestRunner.class)
public class ListDetailTest {

    private StubServer mServer;
    private ActivityController<TopLevelNavigationActivity> mController;
    private TopLevelNavigationActivity mHost;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        AuthHolder.clearData();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        AuthHolder.clearData();
        mServer.stop();
    }

    @Test
    public void registrySortsShowsItsBarcodeAndPutsAnItemInTheCart() throws Exception {
        ListView list = open("Jordan and Sam's Wedding", "5001", "Jordan Avery", ListRegistryType.WEDDING, false);

        assertEquals(mHost.getString(R.string.list_reg_list_id, "5001"),
                ((TextView) mHost.findViewById(R.id.list_id_label)).getText().toString());
        waitUntil(() -> ((ImageView) mHost.findViewById(R.id.list_bar_code)).getDrawable() instanceof BitmapDrawable);

        mHost.findViewById(R.id.priceBtn).performClick();
        idle();
        assertEquals("[29.99, 34.99, 39.99, 0.0]", prices(list).toString());
        mHost.findViewById(R.id.priceBtn).performClick();
        idle();
        assertEquals("[39.99, 34.99, 29.99, 0.0]", prices(list).toString());

        row(list, "12-Cup Coffee Maker").findViewById(R.id.productAction).performClick();
        waitUntil(() -> mServer.cart().quantity(token()) == 1);

        mHost.findViewById(R.id.list_bar_code).performClick();
        waitUntil(() -> mHost.getSupportFragmentManager().findFragmentById(R.id.fragment_host)
                instanceof ZoomableProductImageFragment);
    }

    @Test
    public void ownerSharesTheirList() throws Exception {
        ListsHandler.GiftList mine = myList("ann@example.com", "Ann", "Cole", "Camping");
        mServer.lists().addItem(mine.listId, "13000766", 1);
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        open(mine.title, mine.listId, "Ann Cole", ListRegistryType.OTHER, true);

        waitUntil(() -> mHost.findViewById(R.id.action_overflow_btn) != null
                && mHost.findViewById(R.id.action_overflow_btn).isShown());
        overflow(R.id.menu_share);

        Intent chooser = shadowOf(mHost).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Camping"));
        assertTrue(text, text.endsWith(mServer.getBaseUrl() + "/web/lists/" + mine.alternateListId));
    }

    @Test
    public void ownerChangesAQuantityDeletesAnItemAndAddsAScannedOne() throws Exception {
        ListsHandler.GiftList mine = myList("bo@example.com", "Bo", "Dunn", "Game Night");
        ListsHandler.Item boardGame = mServer.lists().addItem(mine.listId, "13000766", 1);
        mServer.lists().addItem(mine.listId, "13000803", 2);
        ListView list = open(mine.title, mine.listId, "Bo Dunn", ListRegistryType.OTHER, true);

        // Want one more board game: open its editor, step the count up, close the editor.
        row(list, "Property Trading Board Game").findViewById(R.id.gotWantContainer).performClick();
        idle();
        row(list, "Property Trading Board Game").findViewById(R.id.wantIncrement).performClick();
        row(list, "Property Trading Board Game").findViewById(R.id.gotWantContainer).performClick();
        waitUntil(() -> boardGame.requested == 2 && !loading());

        // Select the word tiles with a long press and delete them.
        waitUntil(() -> list.isShown());
        View tiles = row(list, "Word Tiles Game");
        int position = list.getPositionForView(tiles);
        list.getOnItemLongClickListener().onItemLongClick(list, tiles, position, position);
        idle();
        mHost.findViewById(R.id.altBtnActionDelete).performClick();
        idle();
        Dialog confirm = ((DialogFragment) mHost.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> mine.items().size() == 1 && !loading());
        assertEquals("13000766", mine.items().get(0).tcin);

        // Scan a TV's barcode into the list: the scan screen (no camera here) answers with the items the
        // barcode lookup finds.
        waitUntil(() -> mHost.findViewById(R.id.action_overflow_btn) != null
                && mHost.findViewById(R.id.action_overflow_btn).isShown());
        overflow(R.id.menu_scan);
        Intent scan = shadowOf(mHost).getNextStartedActivity();
        assertEquals(TargetScanActivity.class.getName(), scan.getComponent().getClassName());
        ArrayList<IBarcodeScanItemData> scanned = new ArrayList<IBarcodeScanItemData>(
                ProductServices.getScanData(mHost, "491002003005", null).getValidData().getBarcodeScanItems());
        shadowOf(mHost).receiveResult(scan, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("scanItems",
                scanned));
        waitUntil(() -> mine.items().size() == 2);
        assertEquals("13000100", mine.items().get(1).tcin);
    }

    private ListsHandler.GiftList myList(String email, String first, String last, String title) throws Exception {
        ListsHandler.GiftList list = signInWithList(mServer, email, first, last, title);
        // A phone with a camera: the owner's list offers both scan and share.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        return list;
    }

    /** Opens the list screen in the launcher activity and waits for its items. */
    private ListView open(String title, String listId, String owner, ListRegistryType type, boolean isOwner)
            throws Exception {
        mController = Robolectric.buildActivity(TopLevelNavigationActivity.class);
        mHost = mController.setup().get();
        mHost.showFragment(ListRegDetailsFragment.newInstance(ListArgs.buildBundle(title, listId, null, owner, type,
                isOwner, false)));
        waitUntil(() -> mHost.findViewById(R.id.list) != null);
        ListView list = (ListView) mHost.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                && list.isShown());
        return list;
    }

    private void overflow(int itemId) {
        mHost.findViewById(R.id.action_overflow_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    private static List<Double> prices(ListView list) {
        List<Double> prices = new ArrayList<Double>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            prices.add(((LRListItemData) list.getAdapter().getItem(i)).getPrice());
        }
        return prices;
    }

    /** Whether the list screen still waits for an answer. */
    private boolean loading() {
        return mHost.getSupportFragmentManager().findFragmentById(R.id.fragment_host).getLoaderManager()
                .hasRunningLoaders();
    }

    /** The row of the item with that title, scrolled into view. */
    private static View row(ListView list, String title) throws Exception {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (title.equals(((LRListItemData) list.getAdapter().getItem(i)).getDescription())) {
                list.setSelection(i);
            }
        }
        waitUntil(() -> shownRow(list, title) != null);
        return shownRow(list, title);
    }

    private static View shownRow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowTitle = (TextView) list.getChildAt(i).findViewById(R.id.itemTitle);
            if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String token() {
        return AuthHolder.getAuth() == null ? null : AuthHolder.getAuth().getAccessToken();
    }

    /** Runs the main looper's tasks due within the next frame (layout passes wait for one). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
