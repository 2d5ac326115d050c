/*
 * Checks that signing out from the cart pane ends the session both in the app and on the server.
 * After a sign-in, the test marks the checkout cache with an e-mail address and registers a local
 * receiver for the sign-in-state broadcast. It then taps sign-out and confirms the dialog. The
 * asserts that follow cover five things: the stored token, the server's record of that token, the
 * cache instance and its e-mail, the broadcast flag, and which action-bar link is shown.
 */
package com.elvivik.android.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elvivik.android.cart.CheckoutTestBase;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.SignInBaseFragmentHelper;
import com.elvivik.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Sign out from the cart pane of the launcher: clears what SignInBaseFragmentHelper.signOut clears. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends CheckoutTestBase {

    @Test
    public void signOutInTheCartEndsTheSession() throws Exception {
        openSignIn();
        signIn("cal.dee@example.com", "Right123");
        await("the cart's sign-out link", () -> AuthHolder.isSignedIn() && shown(R.id.action_bar_signout_button));
        // Captured while signed in, so that after sign-out it can be checked against both
        // AuthHolder and the server.
        String token = AuthHolder.getAuth().getAccessToken();
        CheckoutCache checkout = CheckoutCache.getInstance();
        // Gives the cache a value that a fresh instance would not have, so the null check after
        // sign-out proves the cache was dropped.
        checkout.setConfirmationEmailAddress("cal.dee@example.com");
        // Collects each broadcast's signed-in flag. The extra defaults to true, so a broadcast
        // without it never counts as a sign-out.
        final List<Boolean> broadcasts = new ArrayList<Boolean>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getBooleanExtra(SignInBaseFragmentHelper.EXTRA_IS_SIGNED_IN, true));
            }
        };
        // Registered before the tap, so the broadcast sent during sign-out is not missed. It is
        // unregistered once signed out so it cannot outlive the test.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver,
                new IntentFilter(SignInBaseFragmentHelper.ACTION_BROADCAST_SIGN_IN_STATE_CHANGED));

        view(R.id.action_bar_signout_button).performClick();
        // Sign-out is confirmed through an alert dialog, and only its positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("signed out", () -> !AuthHolder.isSignedIn());
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);

        // The cart pane loads a fresh guest session once signed out, never the account's token again.
        Auth after = AuthHolder.getAuth();
        // Passes on no auth at all or on a different (guest) token, but never on the account's old
        // token.
        assertTrue(after == null || !token.equals(after.getAccessToken()));
        assertNull(mServer.account().accountForToken(token));
        // getInstance must now return a different object than the one captured before sign-out.
        assertNotSame(checkout, CheckoutCache.getInstance());
        assertNull(CheckoutCache.getInstance().getConfirmationEmailAddress());
        assertTrue(broadcasts.contains(false));
        // Awaited, because the sign-in link may appear only after the pane reloads following the
        // sign-out.
        await("the sign-in link", () -> shown(R.id.action_bar_signin_button));
        assertFalse(shown(R.id.action_bar_signout_button));
    }
}
