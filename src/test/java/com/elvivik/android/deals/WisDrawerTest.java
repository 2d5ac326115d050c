/*
 * Opens the in-store drawer through DealsTestSupport and reads its content straight from the
 * views. Carousel titles come from the wis_carousels container, hero titles from the hero pager's
 * content descriptions, and product rows from the list under wis_root. Each test starts its own
 * StubServer on the default port and stops it afterwards, and polls with idleUntil because the
 * drawer fills in asynchronously.
 */
package com.elvivik.android.deals;

import static com.elvivik.android.deals.DealsTestSupport.allowLocationAndRunWisConfig;
import static com.elvivik.android.deals.DealsTestSupport.idleUntil;
import static com.elvivik.android.testing.Controls.assertShownWithWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.StubServer;

/**
 * The in-store drawer: at a stand-in store, a tap on the drawer's handle opens it on the
 * hero banners and the product carousels of the in-store config that are running; a carousel's
 * "See all" lists its products.
 */
@RunWith(RobolectricTestRunner.class)
public class WisDrawerTest {

    private StubServer mServer;
    private TopLevelNavigationActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        allowLocationAndRunWisConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theDrawerShowsTheHeroBannersAndTheRunningCarousels() throws Exception {
        // a returning user at a store: the drawer is offered once onboarding is done
        mActivity = DealsTestSupport.openDrawerAtStore();

        // the kitchen showcase has fewer products than the app's minimum and the clearance
        // promotion has ended: both are left out
        idleUntil("carousels", () -> carouselTitles().size() == 4);
        // The list comparison also checks the order in which the carousels are stacked.
        assertEquals(Arrays.asList("Today's deals", "Trending in this store", "Clearance", "This week's ad"),
                carouselTitles());
        // the pilot store gets the pilot-only banner; a banner for a later app version is left out
        Set<String> heroes = heroTitles();
        // containsAll lets extra banners appear; only the named ones are required, and the full
        // set is the failure message.
        assertTrue(heroes.toString(), heroes.containsAll(Arrays.asList("Welcome to your store",
                "Cartwheel deals in this store", "Noise Cancelling Headphones", "Pilot stores only")));
        assertFalse(heroes.toString(), heroes.contains("A later app version"));
    }

    @Test
    public void trendingSeeAllListsTheStoresProductsUnderItsSortChoice() throws Exception {
        mActivity = DealsTestSupport.openDrawerAtStore();
        idleUntil("carousels", () -> carousel("Trending in this store") != null);
        // Looked up inside this carousel, so its own "See all" is tapped and not another
        // carousel's.
        View seeAll = carousel("Trending in this store").findViewById(R.id.btn_show_more);
        assertShownWithWord(seeAll, mActivity.getString(R.string.wis_show_more));
        seeAll.performClick();

        idleUntil("the trending products", () -> shownProductTitle() != null);
        TextView title = (TextView) shownProductTitle();
        // A nonzero width and height show that the row was actually laid out, not just bound to
        // text.
        assertTrue(title.getText().length() > 0 && title.getWidth() > 0 && title.getHeight() > 0);
        assertShownWithWord(mActivity.findViewById(R.id.wis_plp_header_title_type),
                mActivity.getString(R.string.wis_carousel_title_trending));
        assertTrue(mActivity.findViewById(R.id.wis_filter_spinner).isShown());
    }

    private View carousel(String title) {
        ViewGroup carousels = (ViewGroup) mActivity.findViewById(R.id.wis_carousels);
        // The null check lets this be polled before the carousels container exists.
        for (int i = 0; carousels != null && i < carousels.getChildCount(); i++) {
            View carousel = carousels.getChildAt(i);
            // Precondition: every child of the container holds a carousel_title TextView.
            if (title.equals(((TextView) carousel.findViewById(R.id.carousel_title)).getText().toString())) {
                return carousel;
            }
        }
        return null;
    }

    /** The first shown product title of the drawer's product list, or null. */
    private View shownProductTitle() {
        // Searched under wis_root, so only the drawer's product list is used.
        ViewGroup list = (ViewGroup) mActivity.findViewById(R.id.wis_root).findViewById(R.id.wis_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.product_title);
            // isShown skips title views that are hidden or not on screen.
            if (title != null && title.isShown()) {
                return title;
            }
        }
        return null;
    }

    private List<String> carouselTitles() {
        List<String> titles = new ArrayList<String>();
        ViewGroup carousels = (ViewGroup) mActivity.findViewById(R.id.wis_carousels);
        for (int i = 0; carousels != null && i < carousels.getChildCount(); i++) {
            View carousel = carousels.getChildAt(i);
            titles.add(((TextView) carousel.findViewById(R.id.carousel_title)).getText().toString());
        }
        return titles;
    }

    private Set<String> heroTitles() {
        // TreeSet sorts the titles and counts a repeated title once, so the failure message lists
        // them in a stable order.
        Set<String> titles = new TreeSet<String>();
        ViewGroup pager = (ViewGroup) mActivity.findViewById(R.id.hero_pager);
        // There is no null check, so this is only called once the drawer is open and the pager
        // exists.
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(String.valueOf(pager.getChildAt(i).getContentDescription()));
        }
        return titles;
    }
}
