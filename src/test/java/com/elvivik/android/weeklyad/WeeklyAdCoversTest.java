/*
 * Opens My Store's weekly ad and checks the request chain and covers. The store id is resolved to
 * a slug, the slug's promotions are listed, and each promotion's pages are fetched to make one
 * cover per promotion. Without My Store, the ad must ask for a store and make no weekly-ad request
 * at all.
 */
package com.elvivik.android.weeklyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.elvivik.android.fragment.weeklyad.WeeklyAdCoverFragment;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

import org.junit.Test;

/** The Weekly Ad for My Store lists the store's promotions with their covers. */
public class WeeklyAdCoversTest extends WeeklyAdTestBase {

    @Test
    public void myStoresPromotionsAndCovers() throws Exception {
        WeeklyAdCoverFragment covers = openMyStoresAd();
        awaitShown(covers, "Valid Sep 1 through Sep 7 at Nicollet Mall");

        // StoreManager keeps the slug resolved for My Store, and it must equal the slug the server
        // knows for Nicollet Mall.
        assertEquals(SLUG, StoreManager.getAKQAStoreSlug(activity));
        // The lookup by store id 1375 comes first, and it yields the slug used by the requests
        // that follow.
        assertRequested("GET /weeklyad/stores?storeid=1375");
        assertRequested("GET /weeklyad/stores/" + SLUG + "/promotions");
        // one cover a promotion: the weekly ad and the Black Friday ad, each its first page
        assertRequested("GET /weeklyad/stores/" + SLUG + "/promotions/20240901/pages");
        assertRequested("GET /weeklyad/stores/" + SLUG + "/promotions/blackfriday/pages");
        ViewPager pager = (ViewPager) covers.getView().findViewById(R.id.weekly_ad_cover_pager);
        // Two promotions give two covers in the pager.
        assertEquals(2, pager.getAdapter().getCount());
        // the side nav lists the store whose promotions these are
        assertTrue(sideNavTitles().contains("Nicollet Mall"));
    }

    @Test
    public void withoutAStoreTheAdAsksForOne() throws Exception {
        launch(null);
        tapSideNav("Weekly Ad");
        assertTrue(sideNavTitles().contains("Set a store"));
        // The prefix "GET /weeklyad/" matches every weekly-ad call, so any one of them fails this.
        assertTrue(server.requests().toString(), !requested("GET /weeklyad/"));
    }
}
