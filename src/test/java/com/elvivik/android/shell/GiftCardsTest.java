/*
 * Covers the gift card menu in two ways. Its fixed entries open the gift card and balance web
 * pages, and a browse node added through the served config appears under it and opens a product
 * list. For the second case, the config is set, the app is pointed at the server's endpoint, the
 * app is launched, and the started refresh runs before the menu is opened, so the added node is in
 * place. Expected titles are built from the server's catalogue rather than written out.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvivik.android.fragment.products.ProductListFragment;
import com.elvivik.android.fragment.webcontent.GiftCardBalanceFragment;
import com.elvivik.android.fragment.webcontent.GiftCardFragment;
import com.elvivik.android.service.TargetConfigUpdateService;
import com.elvivik.android.util.DebugSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.util.HashSet;
import java.util.Set;

/**
 * Gift Cards opens the gift card page and the balance check, and the browse nodes the config
 * adds to the menu open their product lists.
 */
public class GiftCardsTest extends ShellTestBase {

    @Test
    public void giftCardMenuOpensShopAndBalancePages() throws Exception {
        launch(null);
        tapSideNav("Gift Cards");

        tapSideNav("Shop Gift Cards");
        assertTrue(contentFragment() instanceof GiftCardFragment);
        assertTrue(loadedUrl(contentFragment()).startsWith(server.getBaseUrl() + "/web/giftcard"));

        // The breadcrumb brings back the gift card entries, so the balance entry can be tapped.
        tapCrumb("Gift Cards");
        tapSideNav("Check Gift Card Balance");
        assertTrue(contentFragment() instanceof GiftCardBalanceFragment);
        String url = loadedUrl(contentFragment());
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/web/giftcard/balance"));
    }

    @Test
    public void giftCardBrowseNodeFromConfigOpensItsProducts() throws Exception {
        JsonObject node = new JsonObject();
        // The node id must match the categoryId filter below, so the expected titles are exactly
        // the products in that category.
        node.addProperty("nodeId", 103);
        node.addProperty("categoryName", "Video Games");
        JsonArray nodes = new JsonArray();
        nodes.add(node);
        // Set before launch, because the refresh started at launch reads the served config.
        server.config().set("nodeinfo.giftCardsBrowseNodeAdditions", nodes);
        Application app = RuntimeEnvironment.getApplication();
        DebugSettings.setConfigUrl(app, server.getConfigUrl());
        DebugSettings.setUseCustomConfigEndpoint(app, true);
        launch(null);
        refreshConfig(app);

        tapSideNav("Gift Cards");
        tapSideNav("Video Games");
        assertTrue(contentFragment() instanceof ProductListFragment);
        // Collects every catalogue title in category 103; an empty set would only match an empty
        // list.
        Set<String> expected = new HashSet<String>();
        for (JsonObject product : server.catalog().products()) {
            if (product.get("categoryId").getAsInt() == 103) {
                expected.add(product.get("title").getAsString());
            }
        }
        // Compared as sets, so the order in which the list shows products does not matter.
        await("products of node 103", () -> expected.equals(shownProductTitles()));
    }

    /** Runs the config refresh the launcher started on resume, as the system runs an IntentService. */
    private void refreshConfig(Application app) throws Exception {
        // Skips the other started services until it reaches the config update service's intent;
        // that service must have been started at launch.
        Intent started = shadowOf(app).getNextStartedService();
        while (!TargetConfigUpdateService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        IntentServiceController<TargetConfigUpdateService> service =
                Robolectric.buildIntentService(TargetConfigUpdateService.class, started).create().startCommand(0, 1);
        // The refresh runs off the test thread, so the test waits for stopSelf before going on.
        await("config refresh", () -> shadowOf(service.get()).isStoppedBySelf());
        // Runs anything the service posted to the main thread, before the menu is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }
}
