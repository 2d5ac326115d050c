/*
 * Walks the Mobile Coupons screens, reached through the side nav, against the server's coupon
 * service. The sign-up tests fill the form and phone number, then read the PIN the server recorded
 * for the number and type it, correct or shifted, into the four PIN fields. The returning-user
 * test stores a validated key in couponPrefs before opening, which takes the app straight to the
 * offers. The last test calls CouponServices directly and counts the server's client-UID requests.
 */
package com.elvivik.android.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.coupons.CouponResponseData;
import com.elvivik.android.fragment.coupon.CouponContentFragment;
import com.elvivik.android.fragment.coupon.CouponSignupFragment;
import com.elvivik.android.service.CouponServices;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Mobile coupons from side nav Deals & Coupons > Mobile Coupons: a new user signs up with the phone
 * and the texted PIN or mistypes the PIN; a returning user sees the offers claimed for them.
 */
public class MobileCouponsTest extends ShellTestBase {

    private static final String PHONE = "6125550199";
    /**
     * PIN lookups on the server use the number with a leading 1, so this eleven-digit form is the
     * key.
     */
    private static final String ELEVEN_DIGITS = "1" + PHONE;
    /** The validated key of the data set's subscriber with a 55403 ZIP code. */
    private static final String RETURNING_KEY = "VK0-3c9e1f7a52d84b60";

    /**
     * The preferences file where the tests read and write validatedKey.
     */
    private static SharedPreferences couponPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
    }

    private void openMobileCoupons() {
        launch(null);
        tapSideNav("Deals & Coupons");
        tapSideNav("Mobile Coupons");
    }

    private boolean visible(int id) {
        View view = activity.findViewById(id);
        // A missing view counts as not visible, so this can be polled while a page is still coming
        // up.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void typePin(String pin) {
        int[] ids = {R.id.coupon_pin_0, R.id.coupon_pin_1, R.id.coupon_pin_2, R.id.coupon_pin_3};
        for (int i = 0; i < ids.length; i++) {
            // One character per field, in order. The PIN needs at least four characters or
            // substring throws.
            type(ids[i], pin.substring(i, i + 1));
        }
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.coupon_content_view_pager);
    }

    /** A new user opens Mobile Coupons, fills the form and the phone number; the PIN is texted. */
    private void signUpUntilPinPage() throws Exception {
        openMobileCoupons();
        assertTrue(contentFragment() instanceof CouponSignupFragment);
        // Awaited because the splash appears only after the fragment loads.
        await("sign-up splash", () -> visible(R.id.coupon_signup_splash));
        click(R.id.coupon_button_get_mobile_coupons);
        type(R.id.coupon_field_first_name, "Dana");
        type(R.id.coupon_field_last_name, "Rivers");
        type(R.id.coupon_field_email, "dana@example.com");
        type(R.id.coupon_field_zipcode, "55403");
        click(R.id.coupon_continue_button);
        // The continue button moves straight to the phone page, with no wait.
        assertTrue(visible(R.id.coupon_signup_phone));
        type(R.id.coupon_field_phone, PHONE);
        click(R.id.coupon_button_signup);
        // Waits for both the PIN page and a PIN recorded for the number, so the caller can read
        // it.
        await("PIN page", () -> visible(R.id.coupon_signup_pin) && server.coupons().lastPin(ELEVEN_DIGITS) != null);
    }

    @Test
    public void signUpWithTextedPinSubscribesAndShowsTheCoupons() throws Exception {
        signUpUntilPinPage();

        typePin(server.coupons().lastPin(ELEVEN_DIGITS));
        click(R.id.coupon_button_complete_signup);

        await("the coupons", () -> contentFragment() instanceof CouponContentFragment
                && pager() != null && pager().getAdapter() != null);
        // Sign-up stores the key the server issued, and the server's record for that key must hold
        // the surname typed on the form.
        String key = couponPrefs().getString("validatedKey", null);
        assertEquals("Rivers", server.coupons().subscriber(key).get("lastname"));
    }

    @Test
    public void wrongPinShowsTheMismatchMessageAndKeepsThePinPage() throws Exception {
        signUpUntilPinPage();
        String pin = server.coupons().lastPin(ELEVEN_DIGITS);
        StringBuilder wrong = new StringBuilder();
        // Each digit moves up by one modulo 10, e.g. 4079 becomes 5180. Every position is then
        // wrong while the input stays four digits.
        for (char digit : pin.toCharArray()) {
            wrong.append((char) ('0' + (digit - '0' + 1) % 10));
        }

        typePin(wrong.toString());
        click(R.id.coupon_button_complete_signup);

        String message = activity.getString(R.string.coupon_error_pin_mismatch);
        // Compared with the string resource, so the check follows the resource's wording.
        await("mismatch toast", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(R.id.coupon_signup_pin));
        // No key is stored after the failed try.
        assertFalse(couponPrefs().contains("validatedKey"));
    }

    @Test
    public void returningUserGetsTheRunningOffersForTheirZipCodeClaimed() throws Exception {
        String key = RETURNING_KEY;
        // commit writes at once, so the key is in place before the screen reads it.
        couponPrefs().edit().putString("validatedKey", key).commit();

        openMobileCoupons();

        assertTrue(contentFragment() instanceof CouponContentFragment);
        await("coupon offers", () -> pager() != null && pager().getAdapter() != null);
        // the running offers for a 55xxx ZIP code, claimed in data order; the ended one is left out
        assertEquals(Arrays.asList("c101", "c102", "c103"), server.coupons().claimed(key));
        // One page for each claimed offer, plus one more.
        assertEquals(3 + 1, pager().getAdapter().getCount());
        // the pager makes its pages on its first layout; the first loads the first claimed offer
        await("first offer page", () -> activity.findViewById(R.id.coupon_web_view) != null);
        // The last URL the first page's WebView was asked to load.
        String url = shadowOf((WebView) activity.findViewById(R.id.coupon_web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("/coupons/offer/c101"));
    }

    /**
     * The client UID is asked for once; a service that forgot it (its answer sends the coupons screen
     * back to sign-up) makes the app ask again, so the user's next try goes through.
     */
    @Test
    public void clientUidIsRequestedOnceAndRenewedWhenTheServiceForgetsIt() throws Exception {
        launch(null);
        Context context = TargetApplication.getInstance();
        // Status 0 counts as success here. Two calls in a row cost one UID request, so the UID is
        // kept after the first call.
        assertEquals(0, CouponServices.getSmsSubmitPhoneResponse(context, ELEVEN_DIGITS).getStatusCode());
        assertEquals(0, CouponServices.getSmsSubmitPhoneResponse(context, ELEVEN_DIGITS).getStatusCode());
        assertEquals(1, countRequests("/v1/coupons/uid"));

        // Reset makes the server forget the UID it issued. The next call is answered with
        // STATUS_MUST_REQUEST_UID, and the call after that succeeds after asking for a second UID.
        server.coupons().reset();
        assertEquals(CouponResponseData.STATUS_MUST_REQUEST_UID,
                CouponServices.getSmsSubmitPhoneResponse(context, ELEVEN_DIGITS).getStatusCode());
        assertEquals(0, CouponServices.getSmsSubmitPhoneResponse(context, ELEVEN_DIGITS).getStatusCode());
        assertEquals(2, countRequests("/v1/coupons/uid"));
    }

    private int countRequests(String path) {
        int count = 0;
        for (String request : server.requests()) {
            // Prefix match, so requests with a query string after the path still count.
            if (request.startsWith("GET " + path)) {
                count++;
            }
        }
        return count;
    }
}
