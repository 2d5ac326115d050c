/*
 * Base tracker for the whats in store screen; it uses one constant for page name and channel, and
 * subclasses build their own names on it. Its static helpers turn recipe, recipe category and hero
 * item taps into a WhatsInStoreHeroBannerTapPage and call trackEvent right away, choosing the
 * label, tracking id and promotion type for each case.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.data.wis.Recipe;

public class WhatsInStorePage extends BaseTrackEvent implements PageConstants {
    protected static final String WIS_PAGE_NAME = "android: whats in store";

    @Override
    protected String getPageName() {
        return WIS_PAGE_NAME;
    }

    @Override
    protected String getChannel() {
        return WIS_PAGE_NAME;
    }

    public static void trackRecipeTap(Recipe recipe) {
        // Example: recipe id 42 gives tracking id WIS_recipe_42; a null recipe throws
        // NullPointerException.
        trackHeroBannerTap("recipe", "WIS_recipe" + "_" + recipe.getId(), "recipe promotion");
    }

    public static void trackRecipeCategoryTap(HeroItem heroItem) {
        trackHeroBannerTap("recipe category", heroItem.getTrackingId(), "recipe promotion");
    }

    public static void trackHeroBannerTap(HeroItem heroItem) {
        trackHeroBannerTap(heroItem.getTitle(), heroItem.getTrackingId(), "internal promotion");
    }

    /**
     * Creates and fires the event in one step, so callers get no handle to it.
     */
    private static void trackHeroBannerTap(String bannerTitle, String trackingId, String promotionType) {
        new WhatsInStoreHeroBannerTapPage(bannerTitle, trackingId, promotionType).trackEvent();
    }
}
