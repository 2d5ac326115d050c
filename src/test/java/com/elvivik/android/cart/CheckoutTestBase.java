/*
 * Shared fixture for the checkout tests. setUp clears the static auth and checkout caches,
 * launches the activity through ProductsTestBase, waits for a guest session and keeps its token
 * and the CartHostFragment. Every lookup (screen, view, shown, text) goes through mHost, so it
 * sees only the cart pane. The step helpers chain in order: checkout, then ship, then pay, then
 * the review. Each one ends by waiting for the next screen, so the caller can carry on from there.
 * await is the only way the code waits: it runs the UI and polls the condition for up to ten
 * seconds.
 */
package com.elvivik.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.fragment.cart.CartHostFragment;
import com.elvivik.android.fragment.cart.CartShippingFragment;
import com.elvivik.android.fragment.cart.CartSignInFragment;
import com.elvivik.android.fragment.cart.CartSummaryFragment;
import com.elvivik.android.fragment.cart.PaymentFragment;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the checkout tests share: the launcher with the cart's guest session against the stand-in server,
 * and the steps and looks at the cart pane they take. */
public abstract class CheckoutTestBase extends ProductsTestBase {

    protected static final String TV = "13000100";
    protected static final String TV_TITLE = "40\" 1080p LED TV";

    protected StubServer mServer;
    protected Context mContext;
    protected ActivityController<TopLevelNavigationActivity> mController;
    protected TopLevelNavigationActivity mActivity;
    protected CartHostFragment mHost;
    /**
     * The guest's access token, taken once in setUp. The server's cart methods are keyed by it
     * until a sign-in replaces the token.
     */
    protected String mToken;

    @Before
    public void setUp() throws Exception {
        mServer = server;
        mContext = RuntimeEnvironment.getApplication();
        // Auth and checkout data are static, so they are cleared before launching. Otherwise the
        // previous test's sign-in or cached payment would carry over.
        AuthHolder.clearData();
        CheckoutCache.clearData();
        mActivity = launch(null);
        mController = controller;
        // The guest session arrives after launch, and getAuth stays null until it does.
        await("the cart's guest session", () -> AuthHolder.getAuth() != null);
        mToken = AuthHolder.getAuth().getAccessToken();
        mHost = (CartHostFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.cartContainer);
    }

    @After
    public void tearDown() {
        // Clears the cached checkout data again, so nothing a test cached outlives it.
        CheckoutCache.clearData();
    }

    /** Opens the cart pane, unless it shows, and taps its header's Sign in button; waits for the sign-in form. */
    protected void openSignIn() throws Exception {
        // The pane button is clicked only while the pane is hidden, so an open pane is left as it
        // is.
        if (!mActivity.isRightPaneShowing()) {
            mActivity.findViewById(R.id.btnActionRight).performClick();
        }
        await("the cart's sign-in button", () -> shown(R.id.action_bar_signin_button));
        view(R.id.action_bar_signin_button).performClick();
        await("the sign-in form", () -> screen() instanceof CartSignInFragment && shown(R.id.account_login_button));
    }

    /** Types the e-mail address and password into the cart's sign-in form and taps its Sign in button. */
    protected void signIn(String email, String password) {
        type(R.id.account_email, email);
        type(R.id.account_password, password);
        view(R.id.account_login_button).performClick();
    }

    /** Opens the cart pane, unless it shows, and taps its checkout button. */
    protected void checkout() throws Exception {
        if (!mActivity.isRightPaneShowing()) {
            mActivity.findViewById(R.id.btnActionRight).performClick();
        }
        await("the cart's checkout button", () -> shown(R.id.native_cart_checkout_button)
                && view(R.id.native_cart_checkout_button).isEnabled());
        // The checkout button is tapped only once it is both shown and enabled.
        view(R.id.native_cart_checkout_button).performClick();
    }

    /**
     * Adds the TV to the cart, ships and pays and waits for the order review to show that view; the cart
     * line's order item id.
     */
    protected String reviewOrder(int shownId) throws Exception {
        // addToCart's result is the cart line's order item id, which is passed back to the caller.
        String orderItemId = addToCart("tv", TV_TITLE);
        shipAndPay();
        await("the order review", () -> screen() instanceof CartSummaryFragment && shown(shownId));
        return orderItemId;
    }

    /** The shipping step and the payment step's card form as a guest takes them, up to the review. */
    protected void shipAndPay() throws Exception {
        shipAndPay(null);
    }

    /** As shipAndPay(), with the card billed to an address in that country (its name; null: the shipping address). */
    protected void shipAndPay(String billingCountry) throws Exception {
        ship();
        pay(billingCountry);
    }

    /** Fills the payment step's card form, billed to the shipping address, and continues to the review. */
    protected void pay() throws Exception {
        pay(null);
    }

    /** As pay(), with the card billed to an address in that country (its name; null: the shipping address). */
    protected void pay(String billingCountry) throws Exception {
        await("the card form", () -> screen() instanceof PaymentFragment && shown(R.id.creditCardNumber)
                && !shown(R.id.cartNumberProgress));
        type(R.id.creditCardNumber, "4111111111111111");
        type(R.id.creditCardName, "Ann Bee");
        type(R.id.creditCardSecurityCode, "123");
        // A card that runs out this month may count as expired: take the latest year.
        Spinner year = (Spinner) view(R.id.cc_expiry_year_spinner);
        // The last entry of the year spinner is the latest year it offers.
        year.setSelection(year.getCount() - 1);
        // Clicks the box only when its state is wrong for the request. For example, with
        // billingCountry null and the box unticked, false == false holds and the click ticks it.
        // With a country given and the box ticked, true == true and the click unticks it.
        if (((CheckBox) view(R.id.chkBoxSameAsShipping)).isChecked() == (billingCountry != null)) {
            view(R.id.chkBoxSameAsShipping).performClick();
        }
        if (billingCountry != null) {
            Spinner countries = (Spinner) view(R.id.billingCountrySpinner);
            // There is no break, so the last matching entry wins. If no entry matches, the
            // selection stays and the wait for intCity times out.
            for (int i = 0; i < countries.getCount(); i++) {
                if (billingCountry.equals(String.valueOf(countries.getItemAtPosition(i)))) {
                    countries.setSelection(i);
                }
            }
            // The international address fields show only after a country is chosen, so the method
            // waits for them before typing.
            await("the billing address abroad", () -> shown(R.id.intCity));
            type(R.id.billingAddress, "1 Front St W");
            type(R.id.intCity, "Toronto");
            type(R.id.intState, "ON");
            type(R.id.postalCode, "M5J 2X5");
            type(R.id.billingPhone, "4165551234");
        }
        await("the payment step's continue button", () -> view(R.id.cartContinue).isEnabled());
        view(R.id.cartContinue).performClick();
        await("the order review", () -> screen() instanceof CartSummaryFragment);
    }

    /** Checks out and fills the guest's shipping step: the address form, the item's default method, continue. */
    protected void ship() throws Exception {
        checkout();
        // The state spinner must already hold entries, because fillAddress picks the state from
        // its adapter. With an empty adapter the state would stay unset.
        await("the shipping step's address form", () -> screen() instanceof CartShippingFragment
                && shown(R.id.address_first_name) && states().getAdapter() != null && states().getAdapter().getCount() > 0);
        fillAddress();
        // The item's row with its shipping method is below the address form: scroll to it.
        ((ListView) view(R.id.delivery_list)).setSelection(1);
        await("the shipping step's continue button", () -> view(R.id.save) != null && view(R.id.save).isEnabled());
        view(R.id.save).performClick();
        await("the payment step", () -> screen() instanceof PaymentFragment);
    }

    /** Fills the shown address form with a Minneapolis address. */
    protected void fillAddress() {
        fillAddress("100 Nicollet Mall", "55403", "Minneapolis", "MN");
    }

    /** Fills the shown address form (the shipping step's or the new-address screen's) for Ann Bee. */
    protected void fillAddress(String line1, String zip, String city, String state) {
        type(R.id.address_first_name, "Ann");
        type(R.id.address_last_name, "Bee");
        type(R.id.address_line1, line1);
        type(R.id.address_zip, zip);
        type(R.id.address_city, city);
        // Matches each item through String.valueOf. As in pay, the last match wins and a missing
        // state leaves the selection alone.
        for (int i = 0; i < states().getAdapter().getCount(); i++) {
            if (state.equals(String.valueOf(states().getAdapter().getItem(i)))) {
                states().setSelection(i);
            }
        }
        type(R.id.address_phone, "6125551234");
    }

    protected Spinner states() {
        return (Spinner) view(R.id.address_state_spinner);
    }

    /**
     * Sets the text directly, with no key events; the caller supplies the field's id.
     */
    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Builds the address-creation parameters with the same fixed name, street, state, zip and
     * phone the UI helpers type. Only the city varies, and the second address line is empty.
     */
    protected static CreateAddress address(String city) {
        CreateAddress address = new CreateAddress();
        address.setFirstName("Ann");
        address.setLastName("Bee");
        address.setAddress("100 Nicollet Mall", "");
        address.setCity(city);
        address.setState("MN");
        address.setZipCode("55403");
        address.setPhone("6125551234");
        return address;
    }

    /**
     * Builds payment parameters for Ann Bee with a fixed expiry and security code. Only the card
     * number varies.
     */
    protected static PostPayment card(String number) {
        PostPayment payment = new PostPayment();
        payment.setCardNumber(number);
        payment.setCardName("Ann Bee");
        payment.setFirstName("Ann");
        payment.setLastName("Bee");
        payment.setExpiryMonth("12");
        payment.setExpiryYear("2040");
        payment.setCvv("123");
        return payment;
    }

    /**
     * The fragment currently in the host's content container, or null if there is none. An
     * instanceof check on null is false, so await simply keeps polling.
     */
    protected Fragment screen() {
        return mHost.getChildFragmentManager().findFragmentById(R.id.cartContentsContainer);
    }

    protected View view(int id) {
        // Searches only the cart host's view tree, so a view with the same id elsewhere in the
        // activity is not found.
        return mHost.getView().findViewById(id);
    }

    /**
     * isShown is true only if the view and all its ancestors are visible, so a view inside a
     * hidden screen counts as not shown.
     */
    protected boolean shown(int id) {
        View view = view(id);
        return view != null && view.isShown();
    }

    /**
     * Concatenates every TextView under the view, hidden ones included; a missing view gives "".
     */
    protected String text(int id) {
        StringBuilder out = new StringBuilder();
        collect(view(id), out);
        return out.toString();
    }

    /**
     * Walks the tree depth first, adding a newline after each text. A layout with "Qty" then
     * "$229.99" gives "Qty\n$229.99\n", and EditText contents count too.
     */
    protected static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Whether a shown TextView under view holds that text. */
    protected static boolean shows(View view, String text) {
        // Unlike text, this counts only TextViews that are shown, and it stops at the first match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String money(int cents) {
        // Splits cents into whole dollars and a two-digit remainder: 22999 becomes "229.99" and 5
        // becomes "0.05".
        return String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    protected static <T> T data(LoaderResult<T> result) {
        // Turns a loader's exception into an assertion failure that keeps the exception as its
        // cause, and otherwise returns the data.
        if (result.getException() != null) {
            throw new AssertionError("loader failed", result.getException());
        }
        return result.getData();
    }

    protected void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, so slow idling counts against the ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs idle before each check, so pending UI work can move on between polls.
            idle(50);
            // Boolean.TRUE.equals treats a null result as false instead of throwing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // The failure message names what was awaited and the cart pane's current fragment and
        // visible texts, or null if the host was never found.
        fail("timed out waiting for " + what + "; the cart pane shows " + (mHost == null ? null
                : screen() + ": " + com.elvivik.android.shell.ShellTestBase.visibleTexts(mHost.getView())));
    }
}
