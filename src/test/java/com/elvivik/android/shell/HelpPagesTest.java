/*
 * Opens each Help entry from the Help breadcrumb and checks the content fragment's type and the
 * start of the URL it loaded. open taps the crumb first every time, so each entry is reached from
 * the same menu state, whatever the previous entry showed.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertTrue;

import com.elvivik.android.fragment.webcontent.CaPrivacyPolicyFragment;
import com.elvivik.android.fragment.webcontent.HelpFragment;
import com.elvivik.android.fragment.webcontent.PrivacyPolicyFragment;
import com.elvivik.android.fragment.webcontent.TermsWebViewFragment;

import org.junit.Test;

/** Help opens the help, terms, privacy and California privacy pages served by the server. */
public class HelpPagesTest extends ShellTestBase {

    @Test
    public void helpMenuOpensServedPages() throws Exception {
        launch(null);
        tapSideNav("Help");

        open("Help", HelpFragment.class, "/web/help");
        open("Terms & Conditions", TermsWebViewFragment.class, "/web/terms/direct");
        open("Privacy Policy", PrivacyPolicyFragment.class, "/web/privacy");
        open("California Privacy Rights", CaPrivacyPolicyFragment.class, "/web/privacy/ca");
    }

    private void open(String item, Class<?> screen, String path) throws Exception {
        tapCrumb("Help");
        tapSideNav(item);
        // The item name is the failure message, so a failure names the entry that opened the wrong
        // screen.
        assertTrue(item, screen.isInstance(contentFragment()));
        String url = loadedUrl(contentFragment());
        // startsWith allows extra parameters after the expected path.
        assertTrue(url, url.startsWith(server.getBaseUrl() + path));
    }
}
