/*
 * Drives the cart through the app's screens with helpers inherited from CheckoutTestBase and
 * checks each result twice: on screen, and in the cart state and request log that mServer keeps
 * for the session token mToken. The last test skips the UI and runs the order loader directly
 * after installing credentials by hand.
 */
package com.elvivik.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.exception.UnauthorizedException;
import com.elvivik.android.fragment.listregistry.ListRegDetailsFragment;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.loaders.cart.CompositeOrderLoader;
import com.elvivik.ui.R;

import org.junit.Test;

/** Cart and checkout against the stand-in server's cart. */
public class CartTest extends CheckoutTestBase {

    @Test
    public void addedItemShowsInCartWithPriceAndBadgeCounts() throws Exception {
        addToCart("tv", TV_TITLE);
        assertTrue("the product page with its price", contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("$229.99"));

        // The server-side quantity shows that the add reached the network, not only that the local
        // badge changed.
        assertEquals("the item in the stand-in's cart", 1, mServer.cart().quantity(mToken));
        // contains on the log matches a whole entry of the form "METHOD path", so this passes only
        // for that exact method and path.
        assertTrue(mServer.requests().contains("POST /v1/cart/items"));
        TextView badge = (TextView) mActivity.findViewById(R.id.btnActionRightOverlay);
        assertTrue("the badge counts the cart", badge.isShown() && "1".equals(badge.getText().toString()));
        // The pane is checked last and polled, because it can open after the badge updates; it
        // must show the price the server returned.
        await("the cart pane shows the item at the stand-in's price",
                () -> mActivity.isRightPaneShowing() && shows(mActivity.findViewById(R.id.cartContainer), "$229.99"));
    }

    @Test
    public void registryLinkOfACartLineOpensThatLinesRegistry() throws Exception {
        // Ivy's saved cart holds a coffee maker bought for a registry; she adds a TV of her own.
        openSignIn();
        signIn("ivy.jay@example.com", "Secret123");
        addToCart("tv", TV_TITLE);
        await("the coffee maker's registry link", () -> shown(R.id.native_cart_registry_name));
        // She scrolls down to the TV's line and back up, then taps the coffee maker's registry link.
        ListView list = (ListView) view(R.id.list);
        // Scrolling half a list height down and back makes the list lay out its rows again, so the
        // tap below hits the registry link as it is bound after scrolling.
        list.scrollListBy(list.getHeight() / 2);
        list.scrollListBy(-list.getHeight() / 2);
        view(R.id.native_cart_registry_name).performClick();
        // The exact label ties the opened registry to the cart line, not merely to some registry
        // screen.
        await("the registry's list", () -> contentFragment() instanceof ListRegDetailsFragment
                && contentFragment().getView() != null
                && "List ID: 5001".equals(String.valueOf(((TextView) contentFragment().getView()
                        .findViewById(R.id.list_id_label)).getText())));
    }

    @Test
    public void expiredTokenAsksForSignInAgain() throws Exception {
        // Parsed with the app's own Gson, so the JSON keys map onto Auth's fields the same way
        // they do in the app.
        com.elvivik.android.data.account.Auth auth = com.elvivik.android.TargetApplication.getGson().fromJson(
                "{\"userId\":\"u9\",\"accessToken\":\"stale\",\"expiryTime\":\"3600\"}",
                com.elvivik.android.data.account.Auth.class);
        AuthHolder.setAuth(auth, new java.util.Date());
        // The loader runs synchronously on the test thread, and a failed load is read from the
        // result's getException rather than caught.
        Exception e = new CompositeOrderLoader(mContext).loadInBackground().getException();
        // The message prints the exception, or "null" when the load succeeded.
        assertTrue(String.valueOf(e), e instanceof UnauthorizedException);
    }
}
