/*
 * Reports which features are switched on. Every check but one is fixed to true; the Cartwheel
 * check reads the current configuration from TargetServices each time it is called, so it follows
 * whatever config that service holds.
 */
package com.elvivik.android;

import com.elvivik.android.service.TargetServices;

/**
 * Switches for the features the app ships with. Cartwheel follows the "enabled" flag of the
 * config's cartwheel section; the others are on in this build.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isPointInsideMapsEnabled() {
        return true;
    }

    public static boolean isVirtualBundlesEnabled() {
        return true;
    }

    public static boolean isESPOnPDPEnabled() {
        return true;
    }

    public static boolean isAdsEnabled() {
        return true;
    }

    public static boolean isShoppingListPromoServiceEnabled() {
        return true;
    }

    public static boolean isCartwheelServiceEnabled() {
        // Not cached; it needs the configuration and its cartwheel section to be loaded before the
        // first call.
        return TargetServices.getConfiguration().getCartwheel().isEnabled();
    }
}
