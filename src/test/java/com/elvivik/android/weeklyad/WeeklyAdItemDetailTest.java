/*
 * Drives the weekly ad from My Store's first flyer to one item's details and then to the products
 * that item groups. It waits for the flyer's three rows, taps the "LED TVs" row, and checks the
 * detail's request and description. It then follows the detail's shop-collection button and checks
 * the grouped product titles in server order. Every step waits on shown state through
 * WeeklyAdTestBase rather than on fixed timing.
 */
package com.elvivik.android.weeklyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.elvivik.android.fragment.collection.CollectionFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdProductDetailFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdPromotionFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.Arrays;

/** A weekly ad item's details and the products it groups. */
public class WeeklyAdItemDetailTest extends WeeklyAdTestBase {

    @Test
    public void detailAndGroupedProducts() throws Exception {
        // an item without a TCIN on the flyer's first page
        WeeklyAdPromotionFragment flyer = openFlyerFromCover();
        // The rows must be loaded before tapItem reads them, because tapItem throws AssertionError
        // when no row has the title.
        awaitItemTitles(flyer, R.id.weekly_ad_promotion_products_list, 3);
        tapItem((ListView) flyer.getView().findViewById(R.id.weekly_ad_promotion_products_list), "LED TVs");
        final WeeklyAdProductDetailFragment detail = awaitContent(WeeklyAdProductDetailFragment.class);
        awaitShown(detail, "LED TVs");
        assertRequested("GET /weeklyad/listings/tv-collection?promotion=20240901");
        // The text must match exactly, including the escaped inch marks, since contains compares
        // whole strings.
        assertTrue(visibleTexts(detail.getView()).contains("Our LED TVs, 32\" to 55\"."));

        // its grouped products, from the detail's "shop collection" button
        final View shop = detail.getView().findViewById(R.id.pdp_shop_collections);
        await("shop collection button", shop::isShown);
        shop.performClick();
        idle(500);
        // Waiting only for the fragment type would let listTitles run before the collection's
        // three rows arrive, so the count is part of the condition.
        await("the grouped products", () -> contentFragment() instanceof CollectionFragment
                && listTitles().size() == 3);
        assertEquals(Arrays.asList("40\" 1080p LED TV", "55\" 4K Ultra HD Smart TV", "32\" 720p LED TV"),
                listTitles());
    }
}
