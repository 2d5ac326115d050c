package com.elvivik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elvivik.android.fragment.webcontent.WebViewFragment;

import org.junit.Test;

/** J3: a target:// link opens its screen in the app; an external one goes to the browser. */
public class DeepLinkTest extends ShellTestBase {

    @Test
    public void campaignLinkOpensInAppAndExternalLinkInBrowser() throws Exception {
        String page = server.getBaseUrl() + "/web/help";
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("target://campaign?url=" + Uri.encode(page))));

        assertEquals(WebViewFragment.class, contentFragment().getClass());
        assertTrue(loadedUrl(contentFragment()).startsWith(page));

        assertTrue(activity.checkAndNavigateTo("target://external?url=" + Uri.encode("http://example.org/x"), null));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/x", browser.getDataString());
    }
}
