/*
 * Feeds links to the activity, either as the launch intent or through checkAndNavigateTo, and
 * checks where each one lands. A campaign link's inner url opens in a web view fragment, and shop
 * browse and store-locator URLs switch to their screens. A weekly ad link selects that menu, and
 * external links start as view intents. checkAndNavigateTo must return true for every link passed
 * here.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elvivik.android.activity.TopLevelNavigationManager;
import com.elvivik.android.fragment.products.ProductListFragment;
import com.elvivik.android.fragment.webcontent.WebViewFragment;
import com.elvivik.android.navigation.TopLevelMenuType;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** target:// and shop links open their screens in the app; an external one goes to the browser. */
public class DeepLinkTest extends ShellTestBase {

    @Test
    public void campaignLinkOpensInAppAndExternalLinkInBrowser() throws Exception {
        String page = server.getBaseUrl() + "/web/help";
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("target://campaign?url=" + Uri.encode(page))));

        // Comparing classes exactly rules out subclasses of WebViewFragment, which instanceof
        // would accept.
        assertEquals(WebViewFragment.class, contentFragment().getClass());
        // startsWith leaves room for parameters appended to the page URL.
        assertTrue(loadedUrl(contentFragment()).startsWith(page));

        assertTrue(activity.checkAndNavigateTo("target://external?url=" + Uri.encode("http://example.org/x"), null));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/x", browser.getDataString());
    }

    @Test
    public void shopCategoryAndStoreLocatorLinksOpenTheirScreens() throws Exception {
        launch(null);
        assertTrue(activity.checkAndNavigateTo("http://m.shop.example/mobile_browse.jsp?node=103", null));
        // Idling lets navigation switch the fragment before its type is checked; the titles are
        // still awaited because they load from the server.
        idle(1000);
        assertTrue(contentFragment() instanceof ProductListFragment);
        await("products of node 103", () -> new HashSet<String>(Arrays.asList(
                "Galaxy Quest Adventure", "Kart Racer Deluxe", "Soccer Stars 2024")).equals(shownProductTitles()));

        assertTrue(activity.checkAndNavigateTo("http://m.shop.example/store-locator/find-stores", null));
        idle(1000);
        assertEquals(TopLevelMenuType.STORES, TopLevelNavigationManager.from(activity).getCurrentTopLevelMenuItemType());
    }

    @Test
    public void weeklyAdLinkWithACampaignNameOpensTheWeeklyAd() throws Exception {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("target://weeklyAd?campaign=spring")));
        // The launch may route to the weekly ad after it returns, so the menu type is awaited.
        await("the weekly ad", () -> TopLevelMenuType.WEEKLYAD
                == TopLevelNavigationManager.from(activity).getCurrentTopLevelMenuItemType());
    }

    @Test
    public void externalLinkGoesToTheBrowserAsWritten() throws Exception {
        launch(null);
        // The link keeps a port, an encoded space and an encoded ampersand; the assertion shows
        // that they reach the browser as written, neither decoded nor re-encoded.
        String link = "http://example.org:8080/search?q=salt%20%26%20pepper";
        assertTrue(activity.checkAndNavigateTo(link, null));
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
