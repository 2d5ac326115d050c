/*
 * Robolectric tests that drive the cart pane's checkout screens with real clicks and typed text,
 * then check both what the screens show and what the stub server recorded: cart quantities, placed
 * orders, accounts, lists profiles, password resets and the request log. Each test builds on
 * CheckoutTestBase. Its setUp launches the activity and keeps the guest's token in mToken, and its
 * helpers (addToCart, shipAndPay, signIn, checkout) walk the screens in their fixed order:
 * shipping, then payment, then review, then confirmation. After every tap the test calls await for
 * the next fragment in the cart container rather than assuming the screen changed at once, because
 * screens move on only while the looper runs.
 */
package com.elvivik.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.cart.AddAddressFragment;
import com.elvivik.android.fragment.cart.CartShippingFragment;
import com.elvivik.android.fragment.cart.CartSignInFragment;
import com.elvivik.android.fragment.cart.CartSummaryFragment;
import com.elvivik.android.fragment.cart.CreateAccountFragment;
import com.elvivik.android.fragment.cart.GiftOptionsFragment;
import com.elvivik.android.fragment.cart.OrderConfirmationFragment;
import com.elvivik.android.fragment.cart.PaymentFragment;
import com.elvivik.android.fragment.cart.ResetPasswordFragment;
import com.elvivik.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountHandler;
import stubserver.ListsHandler;

/**
 * Checkout screens of the cart pane and the cart's sign-in against the stand-in server's
 * cart and accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends CheckoutTestBase {

    @Test
    public void reviewedOrderIsPlacedAndShowsItsConfirmationNumber() throws Exception {
        addToCart("tv", TV_TITLE);
        shipAndPay();
        // The review must show the legal text and a price line holding "$" plus the server's grand
        // total run through money, so 22999 cents has to appear as "$229.99".
        await("the order review", () -> screen() instanceof CartSummaryFragment
                && shown(R.id.complete_order_legal_text) && text(R.id.summary_price_review).contains("$"
                + money(mServer.cart().grandTotalCents(mToken))));
        assertTrue(text(R.id.complete_order_legal_text).contains("Terms of Use"));

        ((EditText) view(R.id.cart_summary_email_address)).setText("ann@example.com");
        // Continuing from the review places the order on the server. The confirmation then reports
        // that order and the e-mail address typed just above.
        view(R.id.cart_summary_continue).performClick();
        await("the confirmation", () -> screen() instanceof OrderConfirmationFragment);

        // Exactly one order must exist, so the first key the iterator yields is that order's
        // number.
        assertEquals(1, mServer.cart().orders().size());
        String orderNumber = mServer.cart().orders().keySet().iterator().next();
        assertTrue(text(R.id.order_id), text(R.id.order_id).contains(orderNumber));
        // The TV's line at its price, and the day placed as the confirmation writes it out.
        assertTrue(text(R.id.order_item_layout), text(R.id.order_item_layout).contains("$229.99"));
        // The date is built from the device clock with the full month name and a two-digit day, to
        // match how the confirmation writes the placed date.
        String today = new java.text.SimpleDateFormat("MMMM dd, yyyy", java.util.Locale.US).format(new java.util.Date());
        assertTrue(text(R.id.placed_date), text(R.id.placed_date).contains("Placed on " + today));
        // The request log is compared as text. Placing the order with an e-mail address must have
        // posted the tracking-email request.
        assertTrue(mServer.requests().toString().contains("POST /v1/cart/trackingemail"));
        // Placing the order empties the guest's cart on the server.
        assertEquals(0, mServer.cart().quantity(mToken));
    }

    @Test
    public void guestCreatesAnAccountOnTheConfirmationAndItsListsProfileHasTheOrdersNames() throws Exception {
        addToCart("tv", TV_TITLE);
        shipAndPay();
        await("the order review", () -> screen() instanceof CartSummaryFragment && shown(R.id.cart_summary_continue));
        ((EditText) view(R.id.cart_summary_email_address)).setText("ann@example.com");
        view(R.id.cart_summary_continue).performClick();
        await("the confirmation's account form", () -> screen() instanceof OrderConfirmationFragment
                && shown(R.id.future_order_create_account_password));

        // Only the password and the terms box are filled. The e-mail comes from the review, and
        // the names asserted below come from the shipping address "Ann Bee" that fillAddress
        // typed.
        type(R.id.future_order_create_account_password, "Secret123");
        ((CheckBox) view(R.id.future_order_create_account_terms)).setChecked(true);
        view(R.id.create_account_button).performClick();
        // Polls until the server holds both the account and its lists profile. The account is
        // looked up first so that userId is never read from a null account.
        await("the lists profile", () -> mServer.account().account("ann@example.com") != null
                && mServer.lists().profile(mServer.account().account("ann@example.com").userId) != null);

        ListsHandler.Profile profile = mServer.lists().profile(mServer.account().account("ann@example.com").userId);
        assertEquals("Ann", profile.firstName);
        assertEquals("Bee", profile.lastName);
    }

    @Test
    public void signedInFromTheCartAfterAWrongPasswordChecksOutToTheConfirmation() throws Exception {
        addToCart("tv", TV_TITLE);
        openSignIn();
        // The first attempt uses a wrong password. It must leave the sign-in form up, put the
        // failure text on the password field and not sign in.
        signIn("cal.dee@example.com", "Wrong123");
        EditText password = (EditText) view(R.id.account_password);
        // Waits for both the error and the login button, so the form can take the second attempt.
        await("the wrong password's error", () -> password.getError() != null && shown(R.id.account_login_button));
        assertEquals(mContext.getString(R.string.account_signin_failed), password.getError().toString());
        assertFalse(AuthHolder.isSignedIn());

        // Both fields are typed again before the second tap, this time with the other password.
        signIn("cal.dee@example.com", "Right123");
        await("signed in, back at the cart", () -> AuthHolder.isSignedIn() && !(screen() instanceof CartSignInFragment)
                && shown(R.id.action_bar_signout_button));
        // Once signed in, the access token is the account's rather than mToken, so the server's
        // cart is looked up by this token from here on.
        String account = AuthHolder.getAuth().getAccessToken();
        assertEquals("U501", mServer.account().accountForToken(account).userId);
        // The guest's cart went over to the account.
        assertEquals(1, mServer.cart().quantity(account));

        // The account has no address book yet: the shipping step's address list offers to add one.
        checkout();
        // A count of 2 is the list with no saved address, only its fixed entries. Choosing
        // ADD_ADDRESS_INDEX then opens the new-address form.
        await("the shipping step's address list", () -> screen() instanceof CartShippingFragment
                && shown(R.id.address_select_spinner) && addresses().getAdapter().getCount() == 2);
        addresses().setSelection(CartShippingFragment.ADD_ADDRESS_INDEX);
        await("the new-address form", () -> screen() instanceof AddAddressFragment && states().getAdapter() != null
                && states().getAdapter().getCount() > 0);
        fillAddress();
        view(R.id.save).performClick();
        // After the save, the new address appears at position 2, after the two fixed entries, and
        // the step's save button must be enabled before continuing.
        await("the shipping step with the new address chosen", () -> screen() instanceof CartShippingFragment
                && addresses().getSelectedItemPosition() == 2 && view(R.id.save).isEnabled());
        view(R.id.save).performClick();
        await("the payment step", () -> screen() instanceof PaymentFragment);
        pay();
        await("the order review", () -> screen() instanceof CartSummaryFragment && shown(R.id.cart_summary_continue));
        view(R.id.cart_summary_continue).performClick();
        await("the confirmation", () -> screen() instanceof OrderConfirmationFragment);
        String orderNumber = mServer.cart().orders().keySet().iterator().next();
        assertTrue(text(R.id.order_id), text(R.id.order_id).contains(orderNumber));
        // Placing the order empties the signed-in account's cart.
        assertEquals(0, mServer.cart().quantity(account));
    }

    @Test
    public void accountCreatedFromTheCheckoutsSignInGetsAListsProfileAndSignsIn() throws Exception {
        openSignIn();
        // The create-account form is reached from the cart's sign-in form, so no item is added
        // first.
        view(R.id.account_create_account_button).performClick();
        await("the create-account form", () -> screen() instanceof CreateAccountFragment && shown(R.id.create_account_create));
        type(R.id.create_account_first_name, "Ann");
        type(R.id.create_account_last_name, "Bee");
        type(R.id.create_account_your_email, "ann.bee@example.com");
        type(R.id.create_account_password, "Secret123");
        type(R.id.create_account_confirm_password, "Secret123");
        view(R.id.create_account_create).performClick();
        // Both forms must be gone and AuthHolder signed in, which shows that creating the account
        // also signed in.
        await("back at the cart, signed in", () -> !(screen() instanceof CreateAccountFragment)
                && !(screen() instanceof CartSignInFragment) && AuthHolder.isSignedIn());

        AccountHandler.Account account = mServer.account().account("ann.bee@example.com");
        // The client's profile id must equal the userId the server gave the new account, and that
        // id keys the lists profile checked next.
        assertEquals(account.userId, AuthHolder.getProfileId());
        assertEquals("Bee", mServer.lists().profile(account.userId).lastName);
    }

    @Test
    public void forgottenPasswordFromTheCartsSignInIsReset() throws Exception {
        openSignIn();
        type(R.id.account_email, "cal.dee@example.com");
        // The e-mail typed on the sign-in form is carried into the reset form, which the assertion
        // below checks.
        view(R.id.account_forgot_password).performClick();
        await("the reset-password form", () -> screen() instanceof ResetPasswordFragment
                && shown(R.id.account_reset_password_btn_continue));
        assertEquals("cal.dee@example.com", ((EditText) view(R.id.account_reset_password_field_email)).getText().toString());
        view(R.id.account_reset_password_btn_continue).performClick();
        // Success shows as the continue button hiding and the instructions text turning into the
        // e-mail-sent wording.
        await("the e-mail sent instructions", () -> !shown(R.id.account_reset_password_btn_continue)
                && text(R.id.account_reset_password_instructions).contains(
                        mContext.getString(R.string.account_reset_password_email_sent_intructions)));
        // Exactly one reset was requested for that address.
        assertEquals(1, mServer.account().passwordResets("cal.dee@example.com"));
    }

    @Test
    public void giftMessageAndWrapAreSaved() throws Exception {
        // Waits until the review shows the gift row. The returned order item id is the key for the
        // server's gift message and gift wrap below.
        String orderItemId = reviewOrder(R.id.gift_title_layout);
        view(R.id.gift_title_layout).performClick();
        await("the gift options", () -> screen() instanceof GiftOptionsFragment && view(R.id.item_message) != null
                && view(R.id.item_message).isShown());

        ((EditText) view(R.id.item_message)).setText("Happy birthday");
        // The wrap option must be enabled before it is clicked, or the giftWrap check below would
        // fail for another reason.
        assertTrue(view(R.id.radio_button).isEnabled());
        view(R.id.radio_button).performClick();
        ListView list = (ListView) view(R.id.list);
        // The save button is found through the list's own views, because it sits inside the list.
        list.findViewById(R.id.save_button).performClick();
        // Leaving the gift options screen is taken as the sign that the save finished.
        await("back from the gift options", () -> !(screen() instanceof GiftOptionsFragment));

        assertEquals("Happy birthday", mServer.cart().giftMessage(mToken, orderItemId));
        assertTrue(mServer.cart().giftWrap(mToken, orderItemId));
    }

    @Test
    public void cardNumberOfNoKnownCardGetsTheFormsErrorAndNothingIsSent() throws Exception {
        addToCart("tv", TV_TITLE);
        ship();
        await("the payment form", () -> screen() instanceof PaymentFragment && shown(R.id.creditCardNumber)
                && !shown(R.id.cartNumberProgress));

        // A REDcard number with one digit too many: no card type matches it any more.
        EditText number = (EditText) view(R.id.creditCardNumber);
        // Appending digit by digit fires a separate text change for each keystroke, so the form
        // sees the number grow as it would under typing.
        for (char digit : "91234567890".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        ((EditText) view(R.id.creditCardName)).setText("Ann Bee");
        // Ticks the same-as-shipping box if it is unticked, so no billing address is needed and
        // only the card number can hold the form back.
        if (!((android.widget.CheckBox) view(R.id.chkBoxSameAsShipping)).isChecked()) {
            view(R.id.chkBoxSameAsShipping).performClick();
        }
        await("the continue button", () -> view(R.id.cartContinue).isEnabled());
        view(R.id.cartContinue).performClick();
        // A fixed idle is used because await cannot wait for something not to happen. It gives any
        // validation or request time to run before the checks.
        idle(500);

        assertEquals(mContext.getString(R.string.cc_number_error), String.valueOf(number.getError()));
        assertTrue(screen() instanceof PaymentFragment);
        String requests = mServer.requests().toString();
        // Neither the guest tender endpoint nor the cart payment endpoint may appear in the
        // request log.
        assertFalse(requests, requests.contains("/v1/guest/tender") || requests.contains("/v1/cart/payment "));
    }

    /**
     * The shipping step's saved-address spinner, looked up in the cart pane each time it is
     * called.
     */
    private android.widget.Spinner addresses() {
        return (android.widget.Spinner) view(R.id.address_select_spinner);
    }
}
