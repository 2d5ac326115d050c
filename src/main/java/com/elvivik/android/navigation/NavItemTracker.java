package com.elvivik.android.navigation;

import android.os.Bundle;

import com.elvivik.android.omniture.TrackingHelper;

/**
 * Sends link tracking events for left nav selections. Only items under the weekly ad top-level
 * menu produce an event.
 */
public class NavItemTracker {

    public static void trackNavItemSelected(final AMenuItem navItem, final String pageName) {
        // Only weekly ad items are tracked.
        if (navItem.getTopLevelMenuItemType() == TopLevelMenuType.WEEKLYAD) {
            if (navItem.getType() == MenuItemType.TOP_LEVEL) {
                // It's a top level menu item
                new TrackingHelper().trackLink("weekly ad:  weekly ad left nav click", pageName, null);
            } else {
                // It's a menu sub-item
                final Bundle tagBundle = navItem.getTagBundle();
                // The checks run in order. A "default" key (category) wins over a "store" key. A
                // search item with neither key sends nothing.
                if (tagBundle != null && tagBundle.containsKey("default")) {
                    // It's a category item
                    new TrackingHelper().trackLink("weekly ad:  tap to view category", pageName, null);
                } else if (tagBundle != null && tagBundle.containsKey("store")) {
                    // It's a store item
                    new TrackingHelper().trackLink("weekly ad:  store left nav click", pageName, null);
                } else if (!navItem.isSearchItem()) {
                    // It's not a search item
                    new TrackingHelper().trackLink("weekly ad:  weekly ad left nav click", pageName, null);
                }
            }
        }
    }
}
