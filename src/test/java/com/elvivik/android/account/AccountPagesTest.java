/*
 * Opens the side nav's My Account menu and visits the account page and then the REDcard page. For
 * each item, the open helper checks that the content fragment has the expected type and that its
 * web view loaded the matching server path.
 */
package com.elvivik.android.account;

import static org.junit.Assert.assertTrue;

import com.elvivik.android.fragment.webcontent.MyAccountFragment;
import com.elvivik.android.fragment.webcontent.RedCardFragment;
import com.elvivik.android.shell.ShellTestBase;

import org.junit.Test;

/** My account and REDcard pages: web pages opened from the side nav's My Account menu. */
public class AccountPagesTest extends ShellTestBase {

    @Test
    public void myAccountMenuOpensAccountAndRedCardPages() throws Exception {
        launch(null);
        tapSideNav("My Account");

        open("My Account", MyAccountFragment.class, "/web/account");
        // This returns to the My Account menu, so the next entry can be tapped from there.
        tapCrumb("My Account");
        open("My REDcard", RedCardFragment.class, "/web/redcard");
    }

    /**
     * The item name is the assertion message for the type check, and the loaded URL is the message
     * for the path check.
     */
    private void open(String item, Class<?> screen, String path) throws Exception {
        tapSideNav(item);
        assertTrue(item, screen.isInstance(contentFragment()));
        String url = loadedUrl(contentFragment());
        assertTrue(url, url.startsWith(server.getBaseUrl() + path));
    }
}
