package com.elvivik.android.deals;

import static com.elvivik.android.deals.DealsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.coupons.CouponResponseData;
import com.elvivik.android.fragment.coupon.CouponSignupFragment;
import com.elvivik.android.service.CouponServices;
import com.elvivik.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * Mobile coupons (jobs J36, J37): sign-up with the phone and the texted PIN, a wrong PIN, and the
 * claimed offers shown after sign-up, against the stand-in coupon service.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileCouponsTest {

    private static final String PHONE = "6125550199";
    private static final String ELEVEN_DIGITS = "1" + PHONE;

    private StubServer mServer;
    private TopLevelNavigationActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        mActivity = Robolectric.buildActivity(TopLevelNavigationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private SharedPreferences couponPrefs() {
        return mActivity.getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
    }

    private boolean visible(int id) {
        View view = mActivity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private void typePin(String pin) {
        int[] ids = {R.id.coupon_pin_0, R.id.coupon_pin_1, R.id.coupon_pin_2, R.id.coupon_pin_3};
        for (int i = 0; i < ids.length; i++) {
            type(ids[i], pin.substring(i, i + 1));
        }
    }

    /** Form and phone number entered, the PIN texted: the PIN page shows. */
    private void signUpUntilPinPage() throws Exception {
        mActivity.showFragment(CouponSignupFragment.newInstance(null));
        idleUntil("sign-up splash", () -> visible(R.id.coupon_signup_splash));
        click(R.id.coupon_button_get_mobile_coupons);
        type(R.id.coupon_field_first_name, "Dana");
        type(R.id.coupon_field_last_name, "Rivers");
        type(R.id.coupon_field_email, "dana@example.com");
        type(R.id.coupon_field_zipcode, "55403");
        click(R.id.coupon_continue_button);
        assertTrue(visible(R.id.coupon_signup_phone));
        type(R.id.coupon_field_phone, PHONE);
        click(R.id.coupon_button_signup);
        idleUntil("PIN page", () -> visible(R.id.coupon_signup_pin) && mServer.coupons().lastPin(ELEVEN_DIGITS) != null);
    }

    @Test
    public void signUpWithTextedPinShowsTheClaimedOffers() throws Exception {
        signUpUntilPinPage();

        typePin(mServer.coupons().lastPin(ELEVEN_DIGITS));
        click(R.id.coupon_button_complete_signup);

        idleUntil("coupon offers", () -> {
            ViewPager pager = (ViewPager) mActivity.findViewById(R.id.coupon_content_view_pager);
            return pager != null && pager.getAdapter() != null;
        });
        String key = couponPrefs().getString("validatedKey", null);
        assertEquals("Rivers", mServer.coupons().subscriber(key).get("lastname"));
        // the running offers for a 55xxx ZIP code, claimed in data order; the ended one is left out
        assertEquals(Arrays.asList("c101", "c102", "c103"), mServer.coupons().claimed(key));
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.coupon_content_view_pager);
        assertEquals(3 + 1, pager.getAdapter().getCount());

        // the first page loads the first claimed offer, whose page says it is claimed (the pager
        // makes its pages on its first layout)
        idleUntil("first offer page", () -> mActivity.findViewById(R.id.coupon_web_view) != null);
        View webView = mActivity.findViewById(R.id.coupon_web_view);
        String url = shadowOf((android.webkit.WebView) webView).getLastLoadedUrl();
        assertTrue(url, url.contains("/coupons/offer/c101"));
        assertTrue(fetch(url).contains("Claimed"));
    }

    @Test
    public void wrongPinShowsTheMismatchMessageAndKeepsThePinPage() throws Exception {
        signUpUntilPinPage();
        String pin = mServer.coupons().lastPin(ELEVEN_DIGITS);
        StringBuilder wrong = new StringBuilder();
        for (char digit : pin.toCharArray()) {
            wrong.append((char) ('0' + (digit - '0' + 1) % 10));
        }

        typePin(wrong.toString());
        click(R.id.coupon_button_complete_signup);

        String message = mActivity.getString(R.string.coupon_error_pin_mismatch);
        idleUntil("mismatch toast", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(R.id.coupon_signup_pin));
        assertFalse(couponPrefs().contains("validatedKey"));
    }

    /** The client UID is asked for once; a service that forgot it makes the app ask again. */
    @Test
    public void clientUidIsRequestedOnceAndRenewedWhenTheServiceForgetsIt() throws Exception {
        Context context = TargetApplication.getInstance();
        assertEquals(0, CouponServices.getSmsSubmitPhoneResponse(context, ELEVEN_DIGITS).getStatusCode());
        assertEquals(0, CouponServices.getSmsSubmitPhoneResponse(context, ELEVEN_DIGITS).getStatusCode());
        assertEquals(1, countRequests("/v1/coupons/uid"));

        mServer.coupons().reset();
        assertEquals(CouponResponseData.STATUS_MUST_REQUEST_UID,
                CouponServices.getSmsSubmitPhoneResponse(context, ELEVEN_DIGITS).getStatusCode());
        assertEquals(0, CouponServices.getSmsSubmitPhoneResponse(context, ELEVEN_DIGITS).getStatusCode());
        assertEquals(2, countRequests("/v1/coupons/uid"));
    }

    private int countRequests(String path) {
        int count = 0;
        for (String request : mServer.requests()) {
            if (request.startsWith("GET " + path)) {
                count++;
            }
        }
        return count;
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }
}
