/*
 * Checks that a sign-in whose token runs out at once is refreshed before the cart pane asks the
 * server for the cart. The server's account is set to issue zero-lifetime tokens, and that first
 * token is captured. The lifetime is then raised to an hour, and the test waits until the cart
 * shows signed in with a different token. Finally it checks that the server knows only the new
 * token and that the logon id survived.
 */
package com.elvivik.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elvivik.android.cart.CheckoutTestBase;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.loaders.AuthRefreshHelper;
import com.elvivik.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The token refresh sign-in rests on: signed in from the cart pane, a token that has run out is refreshed
 * before the cart is asked for again. Sign in, create an account and reset the password from the cart's sign-in
 * are in cart.CheckoutTest; a lists profile from a product page in lists.ListsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends CheckoutTestBase {

    @Test
    public void tokenRunOutIsRefreshedBeforeTheCartIsAskedFor() throws Exception {
        // Starts from a reset auth-check time, so when the refresh check runs does not depend on a
        // time left over from another test in the same process.
        AuthRefreshHelper.resetNextTimeForAuthCheck();
        // The stand-in issues tokens that run out at once until the sign-in has its token.
        mServer.account().setTokenLifetimeSeconds(0);
        openSignIn();
        signIn("cal.dee@example.com", "Right123");
        // Polls every 20 ms for up to 10 s. The token can be read only once the sign-in has stored
        // its auth.
        long end = System.currentTimeMillis() + 10000;
        while (!AuthHolder.isSignedIn() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String runOut = AuthHolder.getAuth().getAccessToken();
        // Raised only after the zero-lifetime token is captured, so the token that replaces it
        // stays valid for the asserts below.
        mServer.account().setTokenLifetimeSeconds(3600);

        // Both conditions must hold: the sign-out button alone would also match while the expired
        // token is still held.
        await("the cart, signed in", () -> shown(R.id.action_bar_signout_button)
                && !runOut.equals(AuthHolder.getAuth().getAccessToken()));
        String sent = AuthHolder.getAuth().getAccessToken();
        assertNotEquals(runOut, sent);
        assertNotNull(mServer.account().accountForToken(sent));
        // A null lookup for the old token shows that the refresh replaced it on the server rather
        // than adding a second token beside it.
        assertNull(mServer.account().accountForToken(runOut));
        assertEquals("cal.dee@example.com", AuthHolder.getLogonId());
    }
}
