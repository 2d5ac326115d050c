/*
 * Starts StubServer, brings the launcher activity through Robolectric to the resumed state, and
 * prints the visible screen as text. The main looper is drained before printing so posted work has
 * run. print walks the view tree depth-first, and the server is stopped even when the launch
 * fails.
 */
package com.elvivik.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvivik.android.activity.TopLevelNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, launches the launcher activity in
 * Robolectric to resumed and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Each run uses the fixed default port, so two runs at once would collide.
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        try {
            TopLevelNavigationActivity activity =
                    Robolectric.buildActivity(TopLevelNavigationActivity.class).setup().get();
            // Posted tasks and callbacks only run when the looper is drained, and the screen would
            // be incomplete without this.
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder screen = new StringBuilder();
            print(activity.getWindow().getDecorView(), screen);
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }

    /**
     * A view that is not shown is skipped together with its whole subtree. A web view prints the
     * last URL it loaded, and a text view prints its text. A text view with empty text prints
     * nothing, because it is not a ViewGroup either.
     */
    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.append("[web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
