/*
 * Launches the app, taps the side nav's registries entry, and checks that a browser intent was
 * started for the server's registries page and that the page it serves holds the expected text.
 */
package com.elvivik.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvivik.android.shell.ShellTestBase;

import org.junit.Test;

/** The side nav's registries link, from the launcher. */
public class AccountNavTest extends ShellTestBase {

    @Test
    public void registriesLinkOpensTheBrowser() throws Exception {
        launch(null);
        tapSideNav("Registries & Lists");

        // The link must leave the app. The test reads the next activity the launcher started
        // instead of a fragment.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL is passed as the assertion message, so a failure shows where the link pointed.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(server.getBaseUrl() + "/web/registries"));
        assertTrue(served(browser.getDataString()).contains("Find a registry"));
    }
}
