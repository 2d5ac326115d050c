/*
 * Opens My Store's weekly ad, goes through the side nav to the Toys category, and checks its items
 * sorted by title and then by price. Items are read from the list through the base class's
 * item-title helpers.
 */
package com.elvivik.android.weeklyad;

import static org.junit.Assert.assertEquals;

import com.elvivik.android.fragment.weeklyad.WeeklyAdListFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.Arrays;

/** A category's items from the weekly ad's side nav, by name and then by price. */
public class WeeklyAdBrowseTest extends WeeklyAdTestBase {

    @Test
    public void categoryItemsInTheChosenOrder() throws Exception {
        // The cover must be showing before the side nav is used, so the store's promotions are
        // loaded.
        awaitShown(openMyStoresAd(), "Valid Sep 1 through Sep 7 at Nicollet Mall");
        tapSideNav("Nicollet Mall");
        tapSideNav("Weekly Ad");
        // Categories reach the side nav only after the ad loads, so the Toys row is awaited before
        // it is tapped.
        await("categories", () -> hasSideNavRow("Toys"));
        tapSideNav("Toys");

        WeeklyAdListFragment list = awaitContent(WeeklyAdListFragment.class);
        assertEquals(Arrays.asList("City Fire Station Building Set", "Property Trading Board Game",
                "Space Shuttle Building Set"), awaitItemTitles(list, R.id.list, 3));
        // The first category request asks for page 1 sorted by title, which gives the alphabetical
        // order checked above.
        assertRequested("GET /weeklyad/stores/" + SLUG + "/promotions/20240901/categories/toys/listings?page=1&sort=title");

        // The price button is not inside the list fragment's view, so it is looked up from the
        // root view.
        list.getView().getRootView().findViewById(R.id.priceBtn).performClick();
        // Re-sorting loads again, so the order is polled until it matches. The board game comes
        // first by price.
        await("by price", () -> itemTitles((android.widget.ListView) list.getView().findViewById(R.id.list))
                .equals(Arrays.asList("Property Trading Board Game", "City Fire Station Building Set",
                        "Space Shuttle Building Set")));
    }
}
