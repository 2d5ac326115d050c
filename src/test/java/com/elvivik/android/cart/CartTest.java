package com.elvivik.android.cart;

import static com.elvivik.android.cart.CheckoutTestBase.TV;
import static com.elvivik.android.cart.CheckoutTestBase.address;
import static com.elvivik.android.cart.CheckoutTestBase.card;
import static com.elvivik.android.cart.CheckoutTestBase.data;
import static com.elvivik.android.cart.CheckoutTestBase.money;
import static com.elvivik.android.cart.CheckoutTestBase.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.data.cart.CartUpdateSummary;
import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.data.cart.GuestShippingAddress;
import com.elvivik.android.data.cart.IOrder;
import com.elvivik.android.data.cart.Order;
import com.elvivik.android.data.cart.params.AddToCart;
import com.elvivik.android.data.cart.params.PostPromoDiscount;
import com.elvivik.android.exception.AddressSuggestionsException;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.loaders.cart.AddGuestPaymentTenderLoader;
import com.elvivik.android.loaders.cart.AddShippingAddressLoader;
import com.elvivik.android.loaders.cart.AddToCartLoader;
import com.elvivik.android.loaders.cart.ApplyPromoCodeLoader;
import com.elvivik.android.loaders.cart.CartOrderReviewLoader;
import com.elvivik.android.loaders.cart.CheckoutLoader;
import com.elvivik.android.loaders.cart.CompositeOrderLoader;
import com.elvivik.android.loaders.cart.CreateGuestShippingAddressLoader;
import com.elvivik.android.loaders.cart.UpdateCartItemAsyncLoader;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Cart and checkout (J62-J69) against the stand-in server's cart. */
public class CartTest extends ShellTestBase {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AuthHolder.clearData();
    }

    @Test
    public void addedItemShowsInCartWithPriceAndBadgeCounts() throws Exception {
        launch(null);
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
        String orderItemId = server.cart().addItem(null, TV, 1);
        IOrder cart = data(new CompositeOrderLoader(mContext).loadInBackground());
        assertEquals("229.99", cart.getOrderItem().get(0).getOrderItemPrice());

        CartUpdateSummary three = data(new UpdateCartItemAsyncLoader(mContext, orderItemId, 3, false).loadInBackground());
        assertEquals("689.97", three.getTotalProductPrice());
        assertEquals(money(server.cart().grandTotalCents(null)), three.getGrandTotal());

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
        server.cart().addItem(null, TV, 1);
        PostPromoDiscount promo = new PostPromoDiscount();
        promo.setPromoCode("NOPE");
        promo.setTaskType("A");
        Exception e = new ApplyPromoCodeLoader(mContext, promo).loadInBackground().getException();
        assertEquals("_ERR_PROMOTION_CODE_INVALID", ErrorHelper.getFirstError((AppException) e).getKey());
    }

    @Test
    public void placedOrderGetsItsConfirmationNumber() throws Exception {
        server.cart().addItem(null, TV, 1);
        GuestShippingAddress address = data(new CreateGuestShippingAddressLoader(mContext,
                address("Minneapolis")).loadInBackground());
        data(new AddShippingAddressLoader(mContext, address.getAddressId(), null).loadInBackground());
        data(new AddGuestPaymentTenderLoader(mContext, card("4111111111111111"), "CC").loadInBackground());

        CheckoutOrder placed = data(new CheckoutLoader(mContext).loadInBackground());
        assertNotNull(placed.getCustomerOrderId());
        assertTrue(server.cart().orders().containsKey(placed.getCustomerOrderId()));
        assertEquals(0, server.cart().quantity(null));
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
        server.cart().addItem(null, TV, 1);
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
}
