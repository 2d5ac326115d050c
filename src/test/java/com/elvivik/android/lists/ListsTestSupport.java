/*
 * Helpers for the list tests: signing in through the launcher's cart pane, and polling for app
 * work done on background threads. signInFromCart chains its steps through waitUntil, each wait
 * gating the next click, because each control in the pane appears only after earlier work has run
 * on the main looper. waitUntil advances both the looper's clock and real time, so loaders on real
 * threads and delayed main-thread tasks can both finish.
 */
package com.elvivik.android.lists;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.ui.R;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the list tests share: signing in from the cart pane, and waits for the work the app does on real
 * threads.
 */
final class ListsTestSupport {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ListsTestSupport() {
    }

    /**
     * Signs in as a user does from the launcher: opens the cart pane, taps its Sign in button, fills the form
     * and closes the pane again.
     */
    static void signInFromCart(TopLevelNavigationActivity activity, String email, String password) throws Exception {
        View cart = activity.findViewById(R.id.cartContainer);
        // Opens the right-hand cart pane; the same button closes it again at the end.
        activity.findViewById(R.id.btnActionRight).performClick();
        waitUntil(() -> shown(cart, R.id.action_bar_signin_button));
        cart.findViewById(R.id.action_bar_signin_button).performClick();
        waitUntil(() -> shown(cart, R.id.account_login_button));
        ((EditText) cart.findViewById(R.id.account_email)).setText(email);
        ((EditText) cart.findViewById(R.id.account_password)).setText(password);
        cart.findViewById(R.id.account_login_button).performClick();
        // The sign-in must be recorded in AuthHolder and shown in the pane (the sign-out button)
        // before the pane is closed.
        waitUntil(() -> AuthHolder.isSignedIn() && shown(cart, R.id.action_bar_signout_button));
        activity.findViewById(R.id.btnActionRight).performClick();
        waitUntil(() -> !activity.isRightPaneShowing());
    }

    /**
     * isShown also requires every ancestor to be visible, so a control inside a hidden pane counts
     * as not shown.
     */
    private static boolean shown(View root, int id) {
        View view = root.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Idles the main looper until the condition holds (loaders run on real threads); 10 s at most. Each
     * poll runs the tasks due within the next frame (layout passes wait for one).
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time because background threads run in real time, not on
        // the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper's clock by 20 ms and runs whatever falls due, so delayed
            // main-thread work can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that becomes true
            // at the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            // The real sleep gives background threads time to deliver. Each round thus moves the
            // looper clock and the wall clock by 20 ms apiece.
            Thread.sleep(20);
        }
    }
}
