package com.elvivik.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Editing the cart from the cart pane (J64) against the stand-in server's cart. */
@RunWith(RobolectricTestRunner.class)
public class CartEditTest {

    private static final String TV = "13000100";

    private StubServer mServer;
    private ActivityController<TopLevelNavigationActivity> mController;
    private TopLevelNavigationActivity mActivity;
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        AuthHolder.clearData();
        OnboardingPrefs.setOnboardingComplete(RuntimeEnvironment.getApplication(), true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstRun", false).commit();
        mController = Robolectric.buildActivity(TopLevelNavigationActivity.class);
        mActivity = mController.setup().get();
        await("the cart's guest session", () -> AuthHolder.getAuth() != null);
        mToken = AuthHolder.getAuth().getAccessToken();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        mServer.stop();
    }

    @Test
    public void quantityChangeAndRemovalReachTheCart() throws Exception {
        mServer.cart().addItem(mToken, TV, 1);
        openCart();
        await("the item's row", () -> quantityField() != null);

        EditText quantity = quantityField();
        quantity.setText("3");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await("the cart takes quantity 3", () -> mServer.cart().quantity(mToken) == 3);
        await("the row shows the new total", () -> shows(root(), "$689.97"));

        removeFirstRow();
        await("the item leaves the cart", () -> mServer.cart().quantity(mToken) == 0);
    }

    @Test
    public void outOfStockItemIsShownAndRemovedFromSaveForLater() throws Exception {
        mServer.cart().addItem(mToken, "13000211", 1);
        String gone = mServer.cart().addItem(mToken, TV, 1);
        mServer.cart().outOfStock(mToken, gone);
        openCart();

        // The out-of-stock item is listed after the cart's own items, marked out of stock.
        final android.widget.ListView list = (android.widget.ListView) mActivity.findViewById(R.id.list);
        await("both rows", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        list.setSelection(1);
        await("the out-of-stock row", () -> row(list, 1) != null
                && row(list, 1).findViewById(R.id.native_cart_out_of_stock_container).isShown());
        row(list, 1).findViewById(R.id.native_cart_delete_button).performClick();
        waitOutUndo();
        await("the saved item is removed", () -> mServer.cart().savedForLater(mToken).isEmpty());
        assertEquals(1, mServer.cart().quantity(mToken));
    }

    private void openCart() throws Exception {
        mActivity.findViewById(R.id.btnActionRight).performClick();
        await("the cart pane", () -> mActivity.isRightPaneShowing());
    }

    private void removeFirstRow() throws Exception {
        android.widget.ListView list = (android.widget.ListView) mActivity.findViewById(R.id.list);
        list.getChildAt(0).findViewById(R.id.native_cart_delete_button).performClick();
        waitOutUndo();
    }

    /** The row swipes away and offers undo; left alone, the removal goes through. */
    private void waitOutUndo() throws Exception {
        final View undo = mActivity.findViewById(R.id.undo_container);
        await("the undo bar", () -> undo.getVisibility() == View.VISIBLE);
        idle(21000);
    }

    private static View row(android.widget.ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private EditText quantityField() {
        View field = mActivity.findViewById(R.id.native_cart_quantity);
        return field != null && field.isShown() ? (EditText) field : null;
    }

    private View root() {
        return mActivity.getWindow().getDecorView();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
