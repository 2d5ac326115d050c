/*
 * Opens a flyer from its cover and checks each page's hotspot items below the pager. It moves the
 * pager to the last page, settling the scroll by hand, then taps the page to open the zoomed image
 * and comes back. Finally it taps an in-store-only item, whose details must be loaded from the
 * weekly ad by listing slug. Each step waits for its screen through awaitContent and awaitShown
 * before the next step acts on it.
 */
package com.elvivik.android.weeklyad;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elvivik.android.fragment.weeklyad.WeeklyAdImageFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdProductDetailFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdPromotionFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Page through a flyer, zoom a page, tap a hotspot's item to its details. */
public class WeeklyAdFlyerTest extends WeeklyAdTestBase {

    @Test
    public void pageZoomAndOpenAHotspotItem() throws Exception {
        WeeklyAdPromotionFragment flyer = openFlyerFromCover();
        // The first page lists its three hotspot items in this order.
        assertEquals(Arrays.asList("LED TVs", "40\" 1080p LED TV", "Wireless Over-Ear Headphones"),
                awaitItemTitles(flyer, R.id.weekly_ad_promotion_products_list, 3));

        ViewPager pager = (ViewPager) ((com.elvivik.android.view.PagerContainer) flyer.getView()
                .findViewById(R.id.pager_container)).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third of the three pages.
        pager.setCurrentItem(2);
        settle(pager);
        List<String> third = awaitItemTitles(flyer, R.id.weekly_ad_promotion_products_list, 3);
        assertEquals(Arrays.asList("Sea Salt Potato Chips 8oz", "Fresh Strawberries 1 lb", "Sparkling Water 12pk"),
                third);
        // The summary line counts pages from 1: index 2 shows as "Page 3 of 3".
        awaitShown(flyer, "Page 3 of 3: 3 items");

        // a tap on the page opens it zoomed
        View page = pager.getChildAt(0);
        // The current page is the child whose left edge equals the pager's scroll offset. Child 0
        // is kept if none matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        long now = SystemClock.uptimeMillis();
        // A down at (10,10) and an up at (11,11) 50 ms later is a one-pixel, short touch, so it
        // counts as a tap rather than a drag.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 11, 11, 0));
        idle(500);
        WeeklyAdImageFragment zoom = awaitContent(WeeklyAdImageFragment.class);
        awaitShown(zoom, "Page 3");
        // popBackStackImmediate returns to the flyer at once, but the flyer is looked up again
        // because the earlier reference may no longer be the content fragment.
        activity.getSupportFragmentManager().popBackStackImmediate();
        flyer = awaitContent(WeeklyAdPromotionFragment.class);

        // the page's hotspots are listed under it (the page image draws none); the strawberries
        // are sold in stores only (no TCIN): their details come from the weekly ad
        assertEquals(third, awaitItemTitles(flyer, R.id.weekly_ad_promotion_products_list, 3));
        tapItem((ListView) flyer.getView().findViewById(R.id.weekly_ad_promotion_products_list),
                "Fresh Strawberries 1 lb");
        WeeklyAdProductDetailFragment detail = awaitContent(WeeklyAdProductDetailFragment.class);
        awaitShown(detail, "Fresh Strawberries 1 lb");
        // The details request uses the listing's slug and promotion 20240901, not a product id,
        // since the item has none.
        assertRequested("GET /weeklyad/listings/fresh-strawberries?promotion=20240901");
    }

    /** Runs the pager's page animation frame by frame, as drawing would (Robolectric draws no frames). */
    private void settle(final ViewPager pager) throws Exception {
        // Returns true only if the scroll was already at its target before this computeScroll
        // call, so one extra frame runs after arrival. For example, with a width of 480 and the
        // current item 2, the target scrollX is 960.
        await("page settled", () -> {
            boolean there = pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
            pager.computeScroll();
            return there;
        });
    }
}
