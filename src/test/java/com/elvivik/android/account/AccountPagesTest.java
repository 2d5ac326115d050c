package com.elvivik.android.account;

import static org.junit.Assert.assertTrue;

import com.elvivik.android.fragment.webcontent.MyAccountFragment;
import com.elvivik.android.fragment.webcontent.RedCardFragment;
import com.elvivik.android.shell.ShellTestBase;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** My account and REDcard pages (J61): web pages opened from the side nav's My Account menu. */
public class AccountPagesTest extends ShellTestBase {

    @Test
    public void myAccountMenuOpensAccountAndRedCardPages() throws Exception {
        launch(null);
        tapSideNav("My Account");

        open("My Account", MyAccountFragment.class, "/web/account", "<h1>My Account</h1>");
        tapCrumb("My Account");
        open("My REDcard", RedCardFragment.class, "/web/redcard", "<h1>My REDcard</h1>");
    }

    private void open(String item, Class<?> screen, String path, String heading) throws Exception {
        tapSideNav(item);
        assertTrue(item, screen.isInstance(contentFragment()));
        String url = loadedUrl(contentFragment());
        assertTrue(url, url.startsWith(server.getBaseUrl() + path));
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            assertTrue(scanner.useDelimiter("\\A").next().contains(heading));
        }
    }
}
