/*
 * Walks the cart pane's checkout steps (shipping, pickup contact, payment by card, gift card or
 * PayPal, discounts and the order review) by tapping real views under Robolectric. After each step
 * it checks both the shown screen and the cart state and request log that mServer keeps for
 * mToken. Test bodies chain small helpers: inherited ones such as ship, reviewOrder and checkout
 * move to a step, await polls a condition, dialogAfter waits for a new alert dialog, and settle
 * waits until the pane stops changing screens. ShadowAlertDialog reports only the latest dialog,
 * so a test passes the previous dialog to tell a new one from it.
 */
package com.elvivik.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.cart.CartHostFragment;
import com.elvivik.android.fragment.cart.CartSummaryFragment;
import com.elvivik.android.fragment.cart.AddAddressFragment;
import com.elvivik.android.fragment.cart.AddressBookFragment;
import com.elvivik.android.fragment.cart.CartShippingFragment;
import com.elvivik.android.fragment.cart.PayPalWebViewFragment;
import com.elvivik.android.fragment.cart.OrderConfirmationFragment;
import com.elvivik.android.fragment.cart.PickupContactFragment;
import com.elvivik.android.fragment.cart.SavedCardsFragment;
import com.elvivik.android.fragment.cart.PaymentFragment;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.loaders.LoaderResult;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Payment, discount and shipping steps of the cart pane against the stand-in server's cart. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutStepsTest extends CheckoutTestBase {

    @Test
    public void teamMemberDiscountFromTheReviewLowersTheTotal() throws Exception {
        reviewOrder(R.id.promo_code);
        // Read before the discount so the wait below can demand a strict drop; cents keep the
        // comparison in whole numbers.
        int before = mServer.cart().grandTotalCents(mToken);
        View teamMember = openDiscount(R.id.apply_team_member_layout, "the team member field");
        ((EditText) teamMember.findViewById(R.id.apply_discount_editor)).setText("12345678");
        applyDiscount(teamMember);

        // Both halves are needed: the server total must fall, and the review text must contain
        // that new total as money formats it, so a stale summary fails the wait.
        await("the discounted total", () -> mServer.cart().grandTotalCents(mToken) < before
                && text(R.id.summary_price_review).contains("$" + money(mServer.cart().grandTotalCents(mToken))));
        // Searched in the log's whole string form, so extra text after the path, such as a query
        // string, would still match.
        assertTrue(mServer.requests().toString().contains("POST /v1/cart/teammember"));
    }

    @Test
    public void unknownPromoCodeFromTheReviewShowsTheServersErrorOnTheField() throws Exception {
        reviewOrder(R.id.promo_code);
        int before = mServer.cart().grandTotalCents(mToken);
        View promo = openDiscount(R.id.apply_promo_layout, "the promo code field");
        EditText code = (EditText) promo.findViewById(R.id.apply_discount_editor);
        code.setText("NOPE");
        applyDiscount(promo);

        // The refusal shows as the EditText's error rather than as a dialog; the error is set
        // asynchronously, so it is awaited before being read.
        await("the field's error", () -> code.getError() != null);
        assertEquals("The promotion code NOPE is not valid.", code.getError().toString());
        // A refused code must leave the server's total exactly as it was.
        assertEquals(before, mServer.cart().grandTotalCents(mToken));
    }

    @Test
    public void giftCardAppliedOnThePaymentStepPaysTheOrderAndTheReviewNamesIt() throws Exception {
        addToCart("tv", TV_TITLE);
        ship();
        // The gift card container appears only on the payment step, so both conditions together
        // mark that step as ready.
        await("the payment step", () -> screen() instanceof PaymentFragment && shown(R.id.tgtGiftCardContainer));
        view(R.id.tgtGiftCardContainer).performClick();
        await("the gift card form", () -> shown(R.id.tgtGiftCardNumber));
        view(R.id.giftcreditCardInfo).performClick();
        // null as the previous dialog means any showing alert dialog counts, since none was
        // expected before this tap.
        AlertDialog info = dialogAfter(null);
        assertTrue(shows(info.getWindow().getDecorView(), mContext.getString(R.string.payment_gift_card_info_dialog_title)));
        tapOk(info);
        // The stand-in reads a card's balance from its last four digits: $9,999 covers the order.
        applyGiftCard();

        // The applied card is identified by its last four digits, the same 9999 that ends the
        // number applyGiftCard types.
        await("the applied card", () -> shown(R.id.gift_cards_items)
                && text(R.id.gift_cards_items).contains("9999"));
        // A remaining balance of 0.00 means the card covered the whole order.
        assertTrue(text(R.id.tgt_gift_card_remaining_bal_price),
                text(R.id.tgt_gift_card_remaining_bal_price).contains("0.00"));

        // The same card again: the server's refusal shows in a dialog.
        view(R.id.tgt_gift_card_add_another_card).performClick();
        await("the form for another card", () -> shown(R.id.tgtGiftCardNumber));
        // The identical number is entered again to make the server refuse a duplicate.
        applyGiftCard();
        // Passing info excludes the earlier info dialog by identity, so only the new error dialog
        // is returned.
        AlertDialog error = dialogAfter(info);
        assertTrue(shows(error.getWindow().getDecorView(), "already applied"));
        tapOk(error);

        // Continue is tapped only once it is enabled, tying the tap to the step being ready after
        // the error dialog closes.
        await("the payment step's continue button", () -> view(R.id.cartContinue).isEnabled());
        view(R.id.cartContinue).performClick();
        // (?s) lets the pattern span lines, and matches requires the whole text: the 15-digit
        // number 123456789019999 must show as "Gift Card " plus 11 asterisks plus 9999, followed
        // by one newline.
        await("the review names the gift card", () -> screen() instanceof CartSummaryFragment
                && text(R.id.payment_info).matches("(?s)Gift Card \\*{11}9999\n"));
    }

    /**
     * Types a 15-digit card number and an 8-digit access number, then waits for the apply button
     * to enable before tapping it.
     */
    private void applyGiftCard() throws Exception {
        ((EditText) view(R.id.tgtGiftCardNumber)).setText("123456789019999");
        ((EditText) view(R.id.tgtGiftAccessNumber)).setText("12345678");
        await("the apply button", () -> view(R.id.tgt_gift_card_apply).isEnabled());
        view(R.id.tgt_gift_card_apply).performClick();
    }

    @Test
    public void cardBilledAbroadIsWarnedOfFreightForwardingAndIsChosenAgainFromTheSavedCards() throws Exception {
        addToCart("tv", TV_TITLE);
        shipAndPay("Canada");
        await("the order review", () -> shown(R.id.cart_summary_email_address));
        ((EditText) view(R.id.cart_summary_email_address)).setText("ann@example.com");
        // The button must be enabled, which happens after the email is typed, before the order can
        // be placed.
        await("the place-order button", () -> view(R.id.cart_summary_continue).isEnabled());
        // Billing outside the US: placing the order first warns of freight forwarding.
        view(R.id.cart_summary_continue).performClick();
        // The first dialog after the tap is taken as the freight warning; null because no dialog
        // was expected earlier.
        AlertDialog warning = dialogAfter(null);
        View warningView = warning.getWindow().getDecorView();
        assertTrue(shows(warningView, mContext.getString(R.string.freight_forward_warning_title)));
        // word returns "" for a hidden control, so these checks prove that both buttons are shown
        // and carry the expected labels.
        assertEquals(mContext.getString(R.string.cart_continue_label), word(warningView.findViewById(R.id.okButton)));
        assertEquals(mContext.getString(R.string.cart_back_label), word(warningView.findViewById(R.id.backButton)));
        warningView.findViewById(R.id.backButton).performClick();
        // Lets the main looper run the dismissal before the dialog's state and the server's orders
        // are checked.
        idle(50);
        assertFalse(warning.isShowing());
        // Back must cancel, so the server must hold no order yet.
        assertTrue(mServer.cart().orders().isEmpty());

        view(R.id.payment_info_layout).performClick();
        await("the applied card", () -> screen() instanceof PaymentFragment && shown(R.id.creditCardUseDifferentCard));
        view(R.id.creditCardUseDifferentCard).performClick();
        // Exactly one saved card is expected; the wait needs the list's count, not just the screen
        // type.
        await("the saved cards", () -> screen() instanceof SavedCardsFragment && shown(R.id.list)
                && ((ListView) view(R.id.list)).getCount() == 1);
        assertTrue(text(R.id.list), text(R.id.list).contains("1111"));
        assertEquals(mContext.getString(R.string.cart_add_card_label), word(view(R.id.add_card)));
        assertEquals(mContext.getString(R.string.cart_use_card_label), word(view(R.id.saved_cards_confirm)));
        ListView list = (ListView) view(R.id.list);
        // getChildAt(0) is the row at position 0 because the list has just been shown unscrolled;
        // position and id 0 select that card.
        list.performItemClick(list.getChildAt(0), 0, 0);
        view(R.id.saved_cards_confirm).performClick();
        // Waits until the card review shows and its progress spinner has gone, so the fields below
        // are final.
        await("the payment step with the card", () -> screen() instanceof PaymentFragment
                && shown(R.id.creditCardReviewContainer) && !shown(R.id.cartNumberProgress));
        // Filled only if the step shows the field, so the test passes whether or not the app asks
        // for the code again.
        if (shown(R.id.creditCardSecurityCode)) {
            ((EditText) view(R.id.creditCardSecurityCode)).setText("123");
        }
        await("the continue button", () -> view(R.id.cartContinue).isEnabled());
        view(R.id.cartContinue).performClick();
        await("the order review", () -> screen() instanceof CartSummaryFragment && shown(R.id.cart_summary_email_address));
        // Choosing from the saved cards must have issued this GET to the server.
        assertTrue(mServer.requests().toString().contains("GET /v1/guest/tender"));

        // The saved card is still billed abroad: the warning's Continue places the order.
        ((EditText) view(R.id.cart_summary_email_address)).setText("ann@example.com");
        await("the place-order button", () -> view(R.id.cart_summary_continue).isEnabled());
        view(R.id.cart_summary_continue).performClick();
        // dialogAfter(warning) skips the first warning by identity; its OK button, labelled
        // Continue above, places the order this time.
        dialogAfter(warning).getWindow().getDecorView().findViewById(R.id.okButton).performClick();
        await("the confirmation", () -> screen() instanceof OrderConfirmationFragment);
        // Exactly one order: the first attempt was cancelled and this one went through.
        assertEquals(1, mServer.cart().orders().size());
    }

    @Test
    public void payPalOpensThePayPalPageForThisOrder() throws Exception {
        addToCart("tv", TV_TITLE);
        ship();
        // Waits for the PayPal option and for the card progress spinner to disappear, so the
        // step's controls are settled.
        await("the payment step", () -> screen() instanceof PaymentFragment && shown(R.id.paypalContainer)
                && !shown(R.id.cartNumberProgress));
        // The card form's info button shows where a card's security code is.
        type(R.id.creditCardNumber, "4111111111111111");
        view(R.id.creditCardInfo).performClick();
        AlertDialog info = dialogAfter(null);
        assertTrue(shows(info.getWindow().getDecorView(), mContext.getString(R.string.cart_security_code_info_title)));
        // The info dialog must also show its picture of the card.
        assertTrue(info.findViewById(R.id.image).isShown());
        tapOk(info);
        openPayPal();
        assertTrue(mServer.requests().toString().contains("GET /v1/cart/paypal"));
        // The Robolectric shadow records the last URL loaded into the web view, because nothing is
        // really fetched.
        String url = shadowOf((android.webkit.WebView) view(R.id.webview)).getLastLoadedUrl();
        // The null check comes first so a missing load fails the assertion with the URL as message
        // instead of throwing.
        assertTrue(url, url != null && url.contains("/paypal"));
    }

    @Test
    public void payPalAppliesThePaymentOnceWhenThePageReturnsToTheStore() throws Exception {
        addToCart("tv", TV_TITLE);
        ship();
        await("the payment step", () -> screen() instanceof PaymentFragment && shown(R.id.paypalContainer)
                && !shown(R.id.cartNumberProgress));
        openPayPal();
        android.webkit.WebView page = (android.webkit.WebView) view(R.id.webview);
        // The shadow hands back the client the fragment installed, so the test can call
        // shouldOverrideUrlLoading exactly as the web view would.
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // The token the app stored in CheckoutCache; both URLs below carry it, as PayPal's pages
        // would.
        String token = CheckoutCache.getInstance().getPayPalToken();
        // A page inside PayPal loads in the web view; nothing is applied before the shopper approves.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.paypal.com/checkoutnow?token=" + token));
        // Waits for the pane to stop changing, so a request sent late would already be in the log
        // when it is checked.
        settle();
        assertFalse(mServer.requests().toString().contains("PUT /v1/cart/paypal"));
        assertTrue(screen() instanceof PayPalWebViewFragment);
        // PayPal's return to the store applies the payment once and shows the order review.
        assertTrue(client.shouldOverrideUrlLoading(page, mServer.getBaseUrl() + "/?token=" + token));
        await("the order review", () -> screen() instanceof CartSummaryFragment && shown(R.id.payment_info));
        // Counted by prefix so a query string still counts; a count of exactly one rules out a
        // repeated PUT.
        assertEquals(1, mServer.requests().stream().filter(r -> r.startsWith("PUT /v1/cart/paypal")).count());
    }

    /** Chooses PayPal on the payment step and taps its checkout button; waits for the PayPal page. */
    private void openPayPal() throws Exception {
        // A click toggles the card checkbox, so it is clicked only when it is checked; clicking it
        // in every case would check it when it starts unchecked.
        if (((android.widget.CheckBox) view(R.id.chkBoxCreditCard)).isChecked()) {
            view(R.id.chkBoxCreditCard).performClick();
        }
        view(R.id.paypalContainer).performClick();
        await("the PayPal button", () -> shown(R.id.imagepaypalCheckout));
        // The PayPal checkout button appears only after the PayPal option is chosen, which is why
        // it is awaited first.
        view(R.id.imagepaypalCheckout).performClick();
        await("the PayPal page", () -> screen() instanceof PayPalWebViewFragment);
    }

    @Test
    public void addressFromTheAddressBookShipsWithTheChosenMethod() throws Exception {
        // reviewOrder returns the item's id, which is needed later to ask the server for that
        // item's shipping mode.
        String orderItemId = reviewOrder(R.id.shipping_info_layout);
        view(R.id.shipping_info_layout).performClick();
        // Three rows are expected: the address form, the item, and the row of buttons after it.
        await("the shipping step", () -> screen() instanceof CartShippingFragment && shown(R.id.delivery_list)
                && ((ListView) view(R.id.delivery_list)).getCount() == 3);
        // The item's row is below the address form: scroll to it.
        ((ListView) view(R.id.delivery_list)).setSelection(1);
        // Waits until the saved address has been filled into the form, so the city typed next
        // replaces a loaded value.
        await("the item's shipping methods and the saved address", () -> shown(R.id.shipping_method_spinner)
                && shown(R.id.save) && "Ann".equals(((EditText) view(R.id.address_first_name)).getText().toString()));
        android.widget.Spinner modes = (android.widget.Spinner) view(R.id.shipping_method_spinner);
        // Picks the spinner's last method; the check after payment expects the server to record it
        // as EXP.
        modes.setSelection(modes.getCount() - 1);
        // A city that does not go with the ZIP code: the server's suggestion is offered in a dialog.
        type(R.id.address_city, "St Paul");
        // Lets the typed city reach the form before Save is tapped.
        idle(200);
        view(R.id.save).performClick();
        // The suggestion dialog is the first one expected after Save.
        View suggestions = dialogAfter(null).getWindow().getDecorView();
        assertTrue(shows(suggestions, mContext.getString(R.string.cart_address_suggestions_title)));
        assertTrue(shows(suggestions, "Minneapolis, MN 55403"));
        // A suggestion must be chosen first, so that the submit button uses it.
        suggestions.findViewById(R.id.addressSuggesionItem).performClick();
        View submit = suggestions.findViewById(R.id.address_submit);
        assertEquals(mContext.getString(R.string.cart_address_use_suggestion_label), word(submit));
        submit.performClick();
        await("the payment step", () -> screen() instanceof PaymentFragment);
        // The chosen method must have reached the server for this order item.
        assertEquals("EXP", mServer.cart().shipMode(mToken, orderItemId));

        // Only a signed-in shopper's shipping step shows the address book button; a guest's book is opened here.
        mHost.showAddressBook();
        // Waits for a non-empty list, since rows arrive after the screen shows.
        await("the address book", () -> screen() instanceof AddressBookFragment && shown(R.id.list)
                && ((ListView) view(R.id.list)).getCount() > 0);
        assertTrue(text(R.id.list), text(R.id.list).contains("100 Nicollet Mall"));
    }

    @Test
    public void splitOrderShipsEachTvToAnAddressOfItsOwn() throws Exception {
        addToCart("tv", TV_TITLE);
        addToCart("tv", TV_TITLE);
        checkout();
        await("the shipping step's multiple-address button", () -> screen() instanceof CartShippingFragment
                && list() != null && list().getCount() == 3 && shown(scrollTo(list(), 2), R.id.multiple_address_button));
        // Captured once here; after a screen change the loop below looks it up again with list().
        ListView list = list();
        Button split = (Button) view(R.id.multiple_address_button);
        assertEquals(mContext.getString(R.string.ship_to_multiple_addresses), word(split));
        split.performClick();

        // One row a TV, each with its own address and method or a store; the button now offers one address.
        await("a shipment row a TV", () -> screen() instanceof CartShippingFragment && list.getCount() == 4
                && shown(scrollTo(list, 3), R.id.multiple_address_button));
        // Splitting gives each TV its own address id on the server.
        assertEquals(2, mServer.cart().addressIds(mToken).size());
        assertEquals(mContext.getString(R.string.ship_to_single_address), word(view(R.id.multiple_address_button)));
        for (int row = 1; row <= 2; row++) {
            View shown = scrollTo(list, row);
            assertTrue(shown.findViewById(R.id.address_spinner).isShown());
            assertTrue(shows(shown, "TV"));
            assertTrue(shows(shown, mContext.getString(R.string.native_cart_find_at_target_store)));
        }
        // Back to one address merges the TVs into one line, and splitting again gives their rows back.
        view(R.id.multiple_address_button).performClick();
        // Merging back must drop to three rows, show the single address form and leave one address
        // id.
        await("one row for both TVs", () -> list.getCount() == 3 && shown(R.id.address_first_name)
                && mServer.cart().addressIds(mToken).size() == 1);
        // In the single-address layout the button row is at position 2 again.
        scrollTo(list, 2).findViewById(R.id.multiple_address_button).performClick();
        await("a shipment row a TV again", () -> list.getCount() == 4 && mServer.cart().addressIds(mToken).size() == 2);
        // Each row's "add address" entry opens the new-address screen; the new address is that row's.
        newAddressFromRow(1, "100 Nicollet Mall", "55403", "Minneapolis");
        newAddressFromRow(2, "1 Main St", "55401", "Minneapolis");
        // The shopper picks the first address on the first row and the second one on the other.
        for (int row = 1; row <= 2; row++) {
            // Looked up again because the new-address screens replaced what was shown, and the
            // list captured earlier may no longer be the one on screen.
            Spinner addresses = (Spinner) scrollTo(list(), row).findViewById(R.id.address_spinner);
            // Index 1 opens the new-address screen (see newAddressFromRow); setSelection(row + 1)
            // picks index 2 on row 1 and index 3 on row 2, so the two rows get different entries.
            assertEquals(4, addresses.getCount());
            addresses.setSelection(row + 1);
            idle(50);
        }
        // With the buttons at row 3, the step's save button must be shown and enabled before it is
        // tapped.
        await("the shipping step's continue button", () -> shown(scrollTo(list(), 3), R.id.save)
                && view(R.id.save).isEnabled());
        view(R.id.save).performClick();

        await("the payment step", () -> screen() instanceof PaymentFragment);
        List<String> addresses = mServer.cart().addressIds(mToken);
        assertEquals(2, addresses.size());
        // The two TVs must end up with two distinct addresses on the server.
        assertTrue(addresses.toString(), addresses.get(0) != null && addresses.get(1) != null
                && !addresses.get(0).equals(addresses.get(1)));
    }

    /**
     * Index 1 of a row's address spinner opens the new-address screen; the wait for a filled state
     * spinner makes sure the form is ready before fillAddress runs.
     */
    private void newAddressFromRow(int row, String line1, String zip, String city) throws Exception {
        ((Spinner) scrollTo(list(), row).findViewById(R.id.address_spinner)).setSelection(1);
        await("the new-address screen", () -> screen() instanceof AddAddressFragment && shown(R.id.address_first_name)
                && ((Spinner) view(R.id.address_state_spinner)).getCount() > 0);
        fillAddress(line1, zip, city, "MN");
        view(R.id.save).performClick();
        // Back on the shipping step, the row's spinner must exist again before the next row is
        // used.
        await("the shipping step's rows", () -> screen() instanceof CartShippingFragment && list() != null
                && list().getCount() == 4 && scrollTo(list(), row).findViewById(R.id.address_spinner) != null);
    }

    /**
     * Searches only inside the given view; a missing id counts as not shown instead of throwing.
     */
    private static boolean shown(View in, int id) {
        View view = in.findViewById(id);
        return view != null && view.isShown();
    }

    /** Scrolls the list to that position and gives its row once laid out. */
    private static View scrollTo(ListView list, int position) {
        // setSelection only asks for a scroll, so the idle lets layout run before the children are
        // read.
        list.setSelection(position);
        idle(50);
        // Children are indexed from the first visible row: position 3 with first visible position
        // 1 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Returns the list itself when the row is not laid out, so callers' findViewById still
        // searches the whole list.
        return row == null ? list : row;
    }

    private ListView list() {
        // Looked up afresh on each call, so the callers always get the list that is currently
        // shown.
        return (ListView) view(R.id.delivery_list);
    }

    @Test
    public void pickupItemAsksForThePickupContactAtCheckout() throws Exception {
        // The TV's page offers pickup: its find-in-a-store entry, a ZIP, the nearest store, Pick up here.
        String title = "32\" 720p LED TV";
        search("led tv");
        tapProduct(title);
        await("the product page's find-in-a-store entry", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains(title)
                && contentFragment().getView().findViewById(R.id.pdp_find_in_a_target_store).isShown());
        contentFragment().getView().findViewById(R.id.pdp_find_in_a_target_store).performClick();
        // Gives the store finder time to open before the ZIP search.
        idle(500);
        // submitSearch returns the store-list fragment, whose ffListView holds the stores found
        // for that ZIP.
        ListView stores = (ListView) submitSearch("55403").getView().findViewById(R.id.ffListView);
        await("the pickup stores", () -> stores.getAdapter() != null && stores.getAdapter().getCount() > 0);
        // Clicks a row view built straight from the adapter, so only a listener set on the row
        // itself reacts, not the ListView's item listener.
        stores.getAdapter().getView(0, null, stores).performClick();
        contentFragment().getView().findViewById(R.id.pick_up_here).performClick();
        TextView badge = (TextView) mActivity.findViewById(R.id.btnActionRightOverlay);
        await("the badge counts the TV", () -> badge.isShown() && "1".equals(badge.getText().toString()));
        checkout();
        await("the pickup contact form", () -> screen() instanceof PickupContactFragment && shown(R.id.pickup_first_name));
        // The fields are filled only after the screen settles, so the typed text is not lost if
        // the step is shown a second time.
        settle();
        ((EditText) view(R.id.pickup_first_name)).setText("Ann");
        ((EditText) view(R.id.pickup_last_name)).setText("Bee");
        ((EditText) view(R.id.pickup_email)).setText("ann@example.com");
        ((EditText) view(R.id.pickup_phone)).setText("6125551234");
        view(R.id.pickup_continue_button).performClick();

        await("the payment step", () -> screen() instanceof PaymentFragment);
        // The server keeps the contact's email under emailId.
        assertEquals("ann@example.com", mServer.cart().pickupContact(mToken).get("emailId").getAsString());
    }

    /** Opens the review's discount fields and waits for the one in that layout. */
    private View openDiscount(int layoutId, String what) throws Exception {
        // Tapping the promo entry opens the review's discount fields.
        view(R.id.promo_code).performClick();
        View field = view(layoutId);
        await(what, () -> field.isShown());
        return field;
    }

    /** Taps the discount field's apply button once the entered code enables it. */
    private void applyDiscount(View field) throws Exception {
        View apply = field.findViewById(R.id.apply_discount_apply_button);
        // The apply button enables only after a code is entered, so it is awaited rather than
        // tapped at once.
        await("the apply button", () -> apply.isEnabled());
        apply.performClick();
    }

    /** Waits for an alert dialog other than before (and other than a progress dialog) to show. */
    private static AlertDialog dialogAfter(AlertDialog before) throws Exception {
        // A ten-second wall-clock deadline, after which the test fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main looper so the dialog can be created and shown.
            idle(50);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so it is excluded to avoid returning a loading
            // spinner; the identity check skips the previous dialog.
            if (dialog != null && dialog != before && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
            // Sleeps briefly so background threads can make progress between polls.
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog showed");
    }

    /** Taps the dialog's OK button once it shows with its word. */
    private static void tapOk(AlertDialog dialog) {
        // These dialogs put OK on the neutral button.
        Button ok = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("OK", word(ok));
        ok.performClick();
        idle(50);
        // The idle lets the dismissal happen before checking that the dialog closed.
        assertFalse(dialog.isShowing());
    }

    /** The word a shown control carries, or "" when it shows none. */
    private static String word(View view) {
        // TextView covers buttons and edit fields as well; a hidden or non-text view gives "", so
        // a label check fails for a hidden control.
        return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    /** Waits until the cart pane has shown the same screen for a while (a checkout step may be shown twice). */
    private void settle() throws Exception {
        // Single-element arrays, because the lambda can capture only effectively final variables
        // yet must update them across polls.
        Fragment[] last = {screen()};
        int[] same = {0};
        await("the screen to settle", () -> {
            // Counts consecutive polls that see the same fragment instance: if the pane shows A
            // and then B on the third poll, the count restarts at 0 and the wait ends on the tenth
            // further poll that still sees B.
            same[0] = screen() == last[0] ? same[0] + 1 : 0;
            last[0] = screen();
            return same[0] >= 10;
        });
    }
}
