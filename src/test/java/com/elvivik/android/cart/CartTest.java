package com.elvivik.android.cart;

import static com.elvivik.android.cart.CheckoutTestBase.shows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.loaders.cart.CompositeOrderLoader;
import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Cart and checkout (J62-J69) against the stand-in server's cart. */
public class CartTest extends ProductsTestBase {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AuthHolder.clearData();
    }

    @Test
    public void addedItemShowsInCartWithPriceAndBadgeCounts() throws Exception {
        String token = start();
        search("tv");
        tapProduct("40\" 1080p LED TV");
        await("the product page with its price and add to cart button", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("$229.99") && contentFragment().getView().findViewById(R.id.pdp_add_to_cart).isShown());

        contentFragment().getView().findViewById(R.id.pdp_add_to_cart).performClick();

        await("the item in the stand-in's cart", () -> server.cart().quantity(token) == 1);
        assertTrue(server.requests().contains("POST /v1/cart/items"));
        TextView badge = (TextView) activity.findViewById(R.id.btnActionRightOverlay);
        await("the badge counts the cart", () -> badge.isShown() && "1".equals(badge.getText().toString()));
        activity.findViewById(R.id.btnActionRight).performClick();
        await("the cart pane shows the item at the stand-in's price",
                () -> activity.isRightPaneShowing() && shows(activity.findViewById(R.id.cartContainer), "$229.99"));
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
