/*
 * Turns on the Black Friday switch in the server's config and reloads the app's config. It then
 * makes Bloomington My Store and opens the Black Friday ad from the side nav. That store gets the
 * flyer, whose pages must be requested under its slug. The second test taps the one-page flyer's
 * next arrow and recreates the activity, and the flyer must come back with its validity line and
 * two items. The switch must be enabled before launch, and My Store set before the side nav tap.
 */
package com.elvivik.android.weeklyad;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elvivik.android.fragment.weeklyad.WeeklyAdPromotionFragment;
import com.elvivik.ui.R;

import org.junit.Test;

/**
 * With the config's Black Friday switch on, the side nav offers the Black Friday ad; a store
 * without an in-store map gets the Black Friday flyer (a mapped store's deals: maps/BlackFridayMapTest).
 */
public class BlackFridayTest extends WeeklyAdTestBase {

    @Test
    public void unmappedStoreGetsTheBlackFridayFlyer() throws Exception {
        WeeklyAdPromotionFragment flyer = openBloomingtonFlyer();
        // Bloomington's weekly-ad slug is bloomington-3991, and the pages asked for are those of
        // the blackfriday promotion.
        assertRequested("GET /weeklyad/stores/bloomington-3991/promotions/blackfriday/pages");
    }

    /** The one-page flyer still shows its next-page arrow: after a tap on it, a rotation brings the page back. */
    @Test
    public void theOnePageFlyerSurvivesTheNextArrowAndARotation() throws Exception {
        WeeklyAdPromotionFragment flyer = openBloomingtonFlyer();
        // With one page, the next arrow is still shown; tapping it must not leave a state that
        // breaks the rebuild below.
        View next = flyer.getView().findViewById(R.id.weekly_ad_indicator_right);
        assertTrue(next.isShown());
        next.performClick();

        controller.recreate();
        // After recreate the activity field must point at the new instance, and the flyer is
        // looked up again because the old fragment belonged to the destroyed activity.
        activity = controller.get();
        flyer = awaitContent(WeeklyAdPromotionFragment.class);
        awaitShown(flyer, "Valid Nov 29 through Nov 30 at Bloomington");
        // The page's two hotspot items must be listed again after the rebuild.
        awaitItemTitles(flyer, R.id.weekly_ad_promotion_products_list, 2);
    }

    /** With the switch on, a Bloomington shopper opens the Black Friday ad from the side nav. */
    private WeeklyAdPromotionFragment openBloomingtonFlyer() throws Exception {
        enableBlackFriday();
        launch(null);
        setMyStore("55437", "Bloomington");
        tapSideNav("Black Friday Ad");
        WeeklyAdPromotionFragment flyer = awaitContent(WeeklyAdPromotionFragment.class);
        awaitShown(flyer, "Valid Nov 29 through Nov 30 at Bloomington");
        return flyer;
    }

    /** The config switch, as the app's config refresh brings it from the server. */
    private void enableBlackFriday() throws Exception {
        // The switch is set on the server first; the app is then pointed at the server's config
        // URL, told to use that custom endpoint, and made to reload. The order matters, because a
        // reload before these settings would not fetch this config.
        server.config().set("show_black_friday_maps", true);
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        com.elvivik.android.util.DebugSettings.setConfigUrl(context, server.getConfigUrl());
        com.elvivik.android.util.DebugSettings.setUseCustomConfigEndpoint(context, true);
        assertTrue(com.elvivik.android.TargetApplication.getConfigManager().reload());
        // reload must succeed, and the reloaded config must carry the switch, before any screen is
        // opened.
        assertTrue(com.elvivik.android.TargetApplication.getConfigManager().getConfig().getShowBlackFridayMaps());
    }
}
