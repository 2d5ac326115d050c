package com.elvivik.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.params.AddToCart;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.data.cart.params.PostPromoDiscount;
import com.elvivik.android.exception.AddressSuggestionsException;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cart.AddGuestPaymentTenderLoader;
import com.elvivik.android.loaders.cart.AddShippingAddressLoader;
import com.elvivik.android.loaders.cart.AddToCartLoader;
import com.elvivik.android.loaders.cart.ApplyPromoCodeLoader;
import com.elvivik.android.loaders.cart.CartOrderReviewLoader;
import com.elvivik.android.loaders.cart.CheckoutLoader;
import com.elvivik.android.loaders.cart.CompositeOrderLoader;
import com.elvivik.android.loaders.cart.CreateGuestShippingAddressLoader;
import com.elvivik.android.loaders.cart.UpdateCartItemAsyncLoader;
import com.elvivik.android.util.ErrorHelper;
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

/** Cart and checkout (J62-J69) against the stand-in server's cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private static final String TV = "13000100";

    private StubServer mServer;
    private Context mContext;
    private ActivityController<TopLevelNavigationActivity> mController;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        mContext = RuntimeEnvironment.getApplication();
        AuthHolder.clearData();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mServer.stop();
    }

    @Test
    public void addedItemShowsInCartWithPriceAndBadgeCounts() throws Exception {
        OnboardingPrefs.setOnboardingComplete(mContext, true);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("firstRun", false).commit();
        mController = Robolectric.buildActivity(TopLevelNavigationActivity.class);
        final TopLevelNavigationActivity activity = mController.setup().get();
        await("the cart's guest session", new Callable<Boolean>() {
            public Boolean call() {
                return AuthHolder.getAuth() != null;
            }
        });
        AddToCart add = new AddToCart.Builder().setProductId(TV).setQuantity(2).getAddToCart();
        Order added = data(new AddToCartLoader(mContext, add).loadInBackground());
        assertEquals(2, added.getTotalQuantity());

        activity.findViewById(R.id.btnActionRight).performClick();
        final TextView badge = (TextView) activity.findViewById(R.id.btnActionRightOverlay);
        await("the badge counts the cart", new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString());
            }
        });
        await("the cart shows the item at the stand-in's price", new Callable<Boolean>() {
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), "$459.98");
            }
        });
    }

    @Test
    public void totalsFollowQuantityAndDiscount() throws Exception {
        String orderItemId = mServer.cart().addItem(null, TV, 1);
        IOrder cart = data(new CompositeOrderLoader(mContext).loadInBackground());
        assertEquals("229.99", cart.getOrderItem().get(0).getOrderItemPrice());

        CartUpdateSummary three = data(new UpdateCartItemAsyncLoader(mContext, orderItemId, 3, false).loadInBackground());
        assertEquals("689.97", three.getTotalProductPrice());
        assertEquals(money(mServer.cart().grandTotalCents(null)), three.getGrandTotal());

        PostPromoDiscount promo = new PostPromoDiscount();
        promo.setPromoCode("SAVE10");
        promo.setTaskType("A");
        data(new ApplyPromoCodeLoader(mContext, promo).loadInBackground());
        CartOrderReview review = data(new CartOrderReviewLoader(mContext, false).loadInBackground());
        assertEquals("-69.00", review.getTotalAdjustment());
        assertEquals("SAVE10", review.getPromoCodes().get(0).getCode());
    }

    @Test
    public void unknownPromoCodeFailsWithItsErrorKey() throws Exception {
        mServer.cart().addItem(null, TV, 1);
        PostPromoDiscount promo = new PostPromoDiscount();
        promo.setPromoCode("NOPE");
        promo.setTaskType("A");
        Exception e = new ApplyPromoCodeLoader(mContext, promo).loadInBackground().getException();
        assertEquals("_ERR_PROMOTION_CODE_INVALID", ErrorHelper.getFirstError((AppException) e).getKey());
    }

    @Test
    public void placedOrderGetsItsConfirmationNumber() throws Exception {
        mServer.cart().addItem(null, TV, 1);
        GuestShippingAddress address = data(new CreateGuestShippingAddressLoader(mContext,
                address("Minneapolis")).loadInBackground());
        data(new AddShippingAddressLoader(mContext, address.getAddressId(), null).loadInBackground());
        data(new AddGuestPaymentTenderLoader(mContext, card("4111111111111111"), "CC").loadInBackground());

        CheckoutOrder placed = data(new CheckoutLoader(mContext).loadInBackground());
        assertNotNull(placed.getCustomerOrderId());
        assertTrue(mServer.cart().orders().containsKey(placed.getCustomerOrderId()));
        assertEquals(0, mServer.cart().quantity(null));
    }

    @Test
    public void badAddressGetsTheServersSuggestions() throws Exception {
        Exception e = new CreateGuestShippingAddressLoader(mContext, address("St Paul")).loadInBackground()
                .getException();
        assertTrue(String.valueOf(e), e instanceof AddressSuggestionsException);
        assertEquals("Minneapolis", ((AddressSuggestionsException) e).getSuggestions().getAddresses().get(0).getCity());
    }

    @Test
    public void cardFailingTheCheckDigitIsRefused() throws Exception {
        mServer.cart().addItem(null, TV, 1);
        Exception e = new AddGuestPaymentTenderLoader(mContext, card("4111111111111112"), "CC").loadInBackground()
                .getException();
        assertEquals("_ERR_INVALID_CARD_NUMBER", ErrorHelper.getFirstError((AppException) e).getKey());
    }

    @Test
    public void expiredTokenAsksForSignInAgain() throws Exception {
        com.elvivik.android.data.account.Auth auth = com.elvivik.android.TargetApplication.getGson().fromJson(
                "{\"userId\":\"u9\",\"accessToken\":\"stale\",\"expiryTime\":\"3600\"}",
                com.elvivik.android.data.account.Auth.class);
        AuthHolder.setAuth(auth, new java.util.Date());
        Exception e = new CompositeOrderLoader(mContext).loadInBackground().getException();
        assertTrue(String.valueOf(e), e instanceof UnauthorizedException);
    }

    private static CreateAddress address(String city) {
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

    private static PostPayment card(String number) {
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

    private static <T> T data(LoaderResult<T> result) {
        if (result.getException() != null) {
            throw new AssertionError("loader failed", result.getException());
        }
        return result.getData();
    }

    private static String money(int cents) {
        return String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100);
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

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void await(String what, Callable<Boolean> condition) throws Exception {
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
