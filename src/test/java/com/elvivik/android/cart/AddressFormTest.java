/*
 * Tests the checkout's address entry in two paths. In the first, a shopper signed in from the cart
 * opens the new-address form from the shipping step's spinner. A six-digit phone is refused by the
 * form itself without any address request, and a ten-digit phone then saves exactly once. In the
 * second, a guest fills the shipping step's own address form with a street the server refuses, and
 * the expected toast text is awaited. The text helper looks up fields under mForm, so it works
 * only after the first test has set that field.
 */
package com.elvivik.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.Spinner;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.cart.AddAddressFragment;
import com.elvivik.android.fragment.cart.CartHostFragment;
import com.elvivik.android.fragment.cart.CartShippingFragment;
import com.elvivik.android.fragment.cart.CartSignInFragment;
import com.elvivik.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The checkout's new-address form: the app's own field checks, then the address book. */
@RunWith(RobolectricTestRunner.class)
public class AddressFormTest extends CheckoutTestBase {

    /**
     * The cart host's view once the address form shows. text() finds fields under it, so it must
     * be set before text() is used.
     */
    private android.view.View mForm;

    @Test
    public void badPhoneIsRefusedByTheFormAndAGoodAddressIsSaved() throws Exception {
        final CartHostFragment host = mHost;
        // The form opens from the shipping step's address list of a shopper signed in from the cart.
        addToCart("tv", TV_TITLE);
        openSignIn();
        signIn("cal.dee@example.com", "Right123");
        await("signed in, back at the cart", () -> AuthHolder.isSignedIn() && !(screen() instanceof CartSignInFragment)
                && shown(R.id.action_bar_signout_button));
        checkout();
        // Waits for the spinner to be filled (two entries) before choosing the add-address entry.
        // Selecting earlier could hit an empty spinner.
        await("the shipping step's address list", () -> screen() instanceof CartShippingFragment
                && shown(R.id.address_select_spinner) && ((Spinner) view(R.id.address_select_spinner)).getCount() == 2);
        ((Spinner) view(R.id.address_select_spinner)).setSelection(CartShippingFragment.ADD_ADDRESS_INDEX);
        await("the address form", () -> host.getChildFragmentManager()
                .findFragmentById(R.id.cartContentsContainer) instanceof AddAddressFragment);
        mForm = host.getView();
        final Spinner state = (Spinner) mForm.findViewById(R.id.address_state_spinner);
        // The state list fills after the form opens. Searching it for "MN" before then would find
        // nothing.
        await("the states", () -> state.getAdapter() != null && state.getAdapter().getCount() > 0);

        text(R.id.address_first_name, "Ann");
        text(R.id.address_last_name, "Bee");
        text(R.id.address_line1, "100 Nicollet Mall");
        text(R.id.address_zip, "55403");
        text(R.id.address_city, "Minneapolis");
        // Scans every entry and selects the one whose text is "MN". If no entry matches, the
        // selection is left as it was.
        for (int i = 0; i < state.getAdapter().getCount(); i++) {
            if ("MN".equals(String.valueOf(state.getAdapter().getItem(i)))) {
                state.setSelection(i);
            }
        }
        text(R.id.address_phone, "612555");
        mForm.findViewById(R.id.save).performClick();
        // A fixed idle rather than an await, because the checks below are about things that must
        // not happen: no request and no form close.
        idle(500);
        EditText phone = (EditText) mForm.findViewById(R.id.address_phone);
        assertNotNull("the phone field shows its error", phone.getError());
        // No address request may reach the server while the form's own phone check fails.
        assertFalse(mServer.requests().toString().contains("/v1/guest/addresses"));

        text(R.id.address_phone, "6125551234");
        mForm.findViewById(R.id.save).performClick();
        await("the form closes on the saved address", () -> !(host.getChildFragmentManager()
                .findFragmentById(R.id.cartContentsContainer) instanceof AddAddressFragment));
        // Exactly one POST. The refused first save sent none, so the count also shows that the
        // good save was not sent twice.
        assertEquals(1, count(mServer.requests().toString(), "POST /v1/guest/addresses"));
    }

    @Test
    public void streetTheServerRefusesIsNamedInTheShippingStep() throws Exception {
        addToCart("tv", TV_TITLE);
        checkout();
        await("the shipping step's address form", () -> screen() instanceof CartShippingFragment
                && shown(R.id.address_first_name) && states().getAdapter() != null && states().getAdapter().getCount() > 0);
        // A street the server refuses. The app must turn that refusal into the message below.
        fillAddress("100 Nicollet Mall (rear)", "55403", "Minneapolis", "MN");
        ((android.widget.ListView) view(R.id.delivery_list)).setSelection(1);
        await("the shipping step's continue button", () -> view(R.id.save) != null && view(R.id.save).isEnabled());
        view(R.id.save).performClick();
        // The toast must equal this string resource exactly as stored.
        String message = mContext.getString(R.string.invalid_shipping_address_pattern);
        await("the street address message", () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void text(int id, String text) {
        ((EditText) mForm.findViewById(id)).setText(text);
    }

    /**
     * Counts occurrences by restarting the search one character after each match, so overlapping
     * matches count: "aaa" with "aa" gives 2. Text without the part gives 0.
     */
    private static int count(String text, String part) {
        int count = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            count++;
        }
        return count;
    }
}
