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
import android.util.Pair;
import android.view.View;

import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.loaders.SignInBaseFragmentHelper;
import com.elvivik.android.service.AccountServices;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Sign out from the cart pane of the launcher (J60): clears what SignInBaseFragmentHelper.signOut clears. */
public class SignOutTest extends ShellTestBase {

    @Test
    public void signOutInTheCartEndsTheSession() throws Exception {
        server.account().addAccount("ivy@example.com", "Secret123", "Ivy", "Jay");
        Pair<Auth, Date> signIn = AccountServices.getAuth("ivy@example.com", "Secret123");
        AuthHolder.setAuth(signIn.first, signIn.second);
        String token = signIn.first.getAccessToken();
        CheckoutCache checkout = CheckoutCache.getInstance();
        checkout.setConfirmationEmailAddress("ivy@example.com");
        final List<Boolean> broadcasts = new ArrayList<Boolean>();
        launch(null);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getBooleanExtra(SignInBaseFragmentHelper.EXTRA_IS_SIGNED_IN, true));
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter(SignInBaseFragmentHelper.ACTION_BROADCAST_SIGN_IN_STATE_CHANGED));

        activity.findViewById(R.id.btnActionRight).performClick();
        await("the cart's sign-out link", () -> {
            View signOut = activity.findViewById(R.id.action_bar_signout_button);
            return signOut != null && signOut.isShown();
        });
        activity.findViewById(R.id.action_bar_signout_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("signed out", () -> !AuthHolder.isSignedIn());
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);

        // The cart pane loads a fresh guest session once signed out, never the account's token again.
        Auth after = AuthHolder.getAuth();
        assertTrue(after == null || !token.equals(after.getAccessToken()));
        assertNull(server.account().accountForToken(token));
        assertNotSame(checkout, CheckoutCache.getInstance());
        assertNull(CheckoutCache.getInstance().getConfirmationEmailAddress());
        assertTrue(broadcasts.contains(false));
        await("the sign-in link", () -> activity.findViewById(R.id.action_bar_signin_button).isShown());
        assertFalse(activity.findViewById(R.id.action_bar_signout_button).isShown());
    }
}
