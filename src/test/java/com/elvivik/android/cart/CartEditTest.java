/*
 * Tests cart editing in the cart pane against the server's cart. The tests cover a quantity
 * change, removal with the undo bar while the activity is in the background, an out-of-stock item
 * kept in save-for-later, a protection plan that raises the total, the return-policy link, an
 * emptied plan quantity, and a game's gift-card reward. Every check reads the server's cart
 * through mToken, and the screen checks use views found in the activity. Removal always goes
 * through waitOutUndo, because it takes effect only once the undo bar is left alone.
 */
package com.elvivik.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivik.android.fragment.cart.CartEmptyFragment;
import com.elvivik.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing the cart from the cart pane against the stand-in server's cart. */
@RunWith(RobolectricTestRunner.class)
public class CartEditTest extends CheckoutTestBase {

    private static final String HEADPHONES = "Wireless Over-Ear Headphones";

    @Test
    public void quantityChangeAndRemovalReachTheCart() throws Exception {
        addToCart("tv", TV_TITLE);
        await("the item's row", () -> quantityField() != null);

        EditText quantity = quantityField();
        quantity.setText("3");
        // The done action is what the test relies on to submit the typed quantity.
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await("the cart takes quantity 3", () -> mServer.cart().quantity(mToken) == 3);
        // Three TVs at $229.99 each: 3 × 229.99 = 689.97.
        await("the row shows the new total", () -> shows(root(), "$689.97"));

        // A second item stays behind. The shopper leaves the app (Home) while the removal is still on its way (the
        // stand-in busy) and comes back once it went through: the pane shows the item under the new total and count.
        addToCart("headphones", HEADPHONES);
        // The tap, the pause and stop (as if Home were pressed) and a 1 s idle all happen while
        // the lock on the server's cart is held. The quantity check runs only after the lock is
        // released, while the activity is still stopped.
        synchronized (mServer.cart()) {
            removeFirstRow();
            mController.pause().stop();
            idle(1000);
        }
        // Quantity 1 means only the headphones remain, checked before the activity comes back.
        await("the item leaves the cart", () -> mServer.cart().quantity(mToken) == 1);
        // Restart, start and resume bring the stopped activity back in lifecycle order.
        mController.restart().start().resume();
        final TextView header = (TextView) view(R.id.native_cart_header_string);
        // The header must read "$<total> for 1 item", where the total is the server's grand total
        // in cents formatted by money. For example, 9999 cents would give "$99.99 for 1 item".
        await("the remaining row under the new header", () -> header.isShown()
                && header.getText().toString().equals("$" + money(mServer.cart().grandTotalCents(mToken)) + " for 1 item")
                && shows(view(R.id.list), HEADPHONES) && !shows(view(R.id.list), TV_TITLE)
                && shown(R.id.native_cart_checkout_button));

        // Removing the last item leaves the empty cart.
        removeFirstRow();
        await("the item leaves the cart", () -> mServer.cart().quantity(mToken) == 0);
        await("the empty cart", () -> screen() instanceof CartEmptyFragment && screen().getView().isShown());
    }

    @Test
    public void outOfStockItemIsShownAndRemovedFromSaveForLater() throws Exception {
        // addToCart returns the item's id, which the server's outOfStock call takes.
        String gone = addToCart("tv", TV_TITLE);
        // The TV runs out of stock while the shopper adds headphones, which loads the cart anew.
        mServer.cart().outOfStock(mToken, gone);
        addToCart("headphones", "Wireless Over-Ear Headphones");

        // The out-of-stock item is listed after the cart's own items, marked out of stock.
        final android.widget.ListView list = (android.widget.ListView) view(R.id.list);
        // Footer views are subtracted so that only item rows count toward the two.
        await("both rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getFooterViewsCount() >= 2);
        // Scrolls so that row 1 has a child view. row() maps the adapter position to a child
        // index.
        list.setSelection(1);
        await("the out-of-stock row", () -> row(list, 1) != null
                && row(list, 1).findViewById(R.id.native_cart_out_of_stock_container).isShown());
        row(list, 1).findViewById(R.id.native_cart_delete_button).performClick();
        waitOutUndo();
        // Deleting the out-of-stock row empties save-for-later but leaves the headphones in the
        // cart, hence the quantity of 1.
        await("the saved item is removed", () -> mServer.cart().savedForLater(mToken).isEmpty());
        assertEquals(1, mServer.cart().quantity(mToken));
    }

    @Test
    public void tvOffersItsProtectionPlanWhichRaisesTheTotalAndItsReturnPolicyOpens() throws Exception {
        addToCart("tv", TV_TITLE);
        await("the plan offer", () -> shows(root(), "2-Year protection plan for $29.99"));
        int before = mServer.cart().grandTotalCents(mToken);

        view(R.id.esp_checkbox).performClick();
        await("the plan in the cart", () -> mServer.cart().grandTotalCents(mToken) > before);
        // The plan's 2999 cents plus 248 cents of tax, as the assertion message says: the total
        // rises by exactly 3247 cents.
        assertEquals("plan $29.99 and its tax", before + 2999 + 248, mServer.cart().grandTotalCents(mToken));
        await("the plan's line", () -> shown(R.id.esp_total) && shows(view(R.id.esp_total), "$29.99"));

        TextView policy = (TextView) view(R.id.item_return_policy);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] link = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span must cover exactly the words "return policy", so tapping
        // anywhere else in the text opens nothing.
        assertEquals("return policy", text.subSequence(text.getSpanStart(link[0]), text.getSpanEnd(link[0])).toString());
        link[0].onClick(policy);
        await("the return policy", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Electronics: within 30 days"));
        // The dialog's text must come from this exact request in the server's request list.
        assertTrue(mServer.requests().contains("GET /v1/static/returnpolicy"));
    }

    @Test
    public void clearingThePlansQuantityLeavesThePlanInTheCart() throws Exception {
        addToCart("tv", TV_TITLE);
        await("the item's row", () -> quantityField() != null);
        quantityField().setText("2");
        quantityField().onEditorAction(EditorInfo.IME_ACTION_DONE);
        await("the cart takes quantity 2", () -> mServer.cart().quantity(mToken) == 2);
        await("the plan offer", () -> shows(root(), "2-Year protection plan for $29.99"));
        int before = mServer.cart().grandTotalCents(mToken);
        view(R.id.esp_checkbox).performClick();
        await("the plan's quantity field", () -> mServer.cart().grandTotalCents(mToken) > before && shown(R.id.esp_quantity));
        int withPlan = mServer.cart().grandTotalCents(mToken);

        // The shopper empties the plan's quantity and taps done: nothing changes.
        EditText planQuantity = (EditText) view(R.id.esp_quantity);
        // An empty quantity followed by done must send nothing, so the total must stay at its
        // value with the plan.
        planQuantity.setText("");
        planQuantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A fixed idle, because the check is that no change happens.
        idle(500);
        assertEquals(withPlan, mServer.cart().grandTotalCents(mToken));
        assertTrue(shown(R.id.esp_total));
    }

    @Test
    public void gameShowsItsGiftCardRewardWithTheEmailedCardChosen() throws Exception {
        String game = addToCart("kart racer", "Kart Racer Deluxe");

        await("the reward", () -> shows(root(), "$10 Gift Card"));
        // The server's reward choice for the game's item must equal this value exactly.
        await("the e-mailed card chosen", () -> "13009101".equals(mServer.cart().rewardGift(mToken, game)));
    }

    private void removeFirstRow() throws Exception {
        android.widget.ListView list = (android.widget.ListView) view(R.id.list);
        // Always removes the first child row, meaning the topmost row on screen.
        list.getChildAt(0).findViewById(R.id.native_cart_delete_button).performClick();
        waitOutUndo();
    }

    /** The row swipes away and offers undo; left alone, the removal goes through. */
    private void waitOutUndo() throws Exception {
        // The undo bar must show first, so the long idle starts only after the removal has begun.
        final View undo = mActivity.findViewById(R.id.undo_container);
        await("the undo bar", () -> undo.getVisibility() == View.VISIBLE);
        // Idles for 21 s without tapping undo, so the pending removal is sent.
        idle(21000);
    }

    private static View row(android.widget.ListView list, int position) {
        // Subtracts the first visible position. For example, position 1 with first visible
        // position 1 gives child 0. A row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private EditText quantityField() {
        View field = mActivity.findViewById(R.id.native_cart_quantity);
        // Returns null when the field is missing or hidden, so awaiting a non-null result waits
        // until the row is on screen.
        return field != null && field.isShown() ? (EditText) field : null;
    }

    private View root() {
        // The activity window's whole view tree, so text anywhere on screen can be found, not only
        // in the cart pane.
        return mActivity.getWindow().getDecorView();
    }
}
