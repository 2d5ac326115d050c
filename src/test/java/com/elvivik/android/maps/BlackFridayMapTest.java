/*
 * Checks the in-store Black Friday ad map. It turns the feature on through a served config and
 * relaunches so the new config is in place, then opens the ad from the side navigation and taps
 * deal pins to reach deal details. openDeal waits until the map shows the deal's level and pin,
 * then sends a synthetic down/up tap at the pin's screen point, computed through the map
 * projection. The same path is repeated for a first-level deal after switching levels with the
 * zone selector, and for a deal in a second, one-level store.
 */
package com.elvivik.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.fragment.blackfriday.BlackFridayAdFragment;
import com.elvivik.android.fragment.blackfriday.DealDetailFragment;
import com.elvivik.android.mapping.ZoneSelector;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.ui.R;
import com.torreria.maps.PIMapView;
import com.torreria.maps.PILocation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The Black Friday ad pins the store's deals on its map; a pin opens its deal's details. */
public class BlackFridayMapTest extends MapsTestBase {

    @Test
    public void dealsArePinnedAndAPinOpensItsDeal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the season's switch, taken from the served config by the config refresh
        server.config().set("show_black_friday_maps", true);
        // Points config loading at the test server's config endpoint, so the refresh reads the
        // flag just set.
        DebugSettings.setConfigUrl(app, server.getConfigUrl());
        DebugSettings.setUseCustomConfigEndpoint(app, true);
        launchInStore();
        runConfigRefresh(app);
        await("the refreshed config", () -> TargetApplication.getConfigManager().getConfig().getShowBlackFridayMaps());
        // Destroys and relaunches the activity, so the next screens are built with the refreshed
        // config in place.
        controller.pause().stop().destroy();
        launch(null);

        tapSideNav("Black Friday Ad");
        await("the Black Friday ad", () -> contentFragment() instanceof BlackFridayAdFragment);
        PIMapView map = (PIMapView) contentFragment().getView().findViewById(R.id.pi_map);
        // the first deal (TVs, aisle E21) is on the second level, where the map opens
        ArrayList<PiBlackFridayDeal> deals = contentFragment().getArguments().getParcelableArrayList("BlackFridayDeals");
        // Location of the first deal's first product; its pin is the one awaited below.
        PILocation tvs = deals.get(0).getProducts().get(0).getProductLocation().getMapLocation();
        // zone(1) is the level at index 1 of the venue feed. The wait needs both the right level
        // and the pin, since pins show only for the current level.
        await("the deal pins", () -> map.getCurrentZone() != null
                && zone(1).equals(map.getCurrentZone().getZoneUUID()) && pins(map).contains(tvs));
        // More than one pin shows the map carries other deals too, not only the one awaited.
        assertTrue(pins(map).size() > 1);

        Fragment details = openDeal(map, deals.get(0), "40\" 1080p");
        PiBlackFridayDeal deal = details.getArguments().getParcelable("PiBlackFridayDeal");
        assertEquals("Up to 17% off TVs", deal.getDeal().title);
        // the TVs on sale in the catalog: 40" 1080p and 55" 4K
        assertEquals(2, ((ListView) details.getView().findViewById(R.id.black_friday_deal_products_list))
                .getAdapter().getCount());
        assertTrue(((TextView) details.getView().findViewById(R.id.validThrough)).getText().toString()
                .contains("Nicollet Mall"));

        // back on the ad, "Level 1" shows the first level's deals: the chips (aisle G12) open too
        activity.onBackPressed();
        // Gives the back navigation time to finish before the ad screen's views are read.
        idle(500);
        // Looks the map up again after going back, rather than reusing map, since the ad's view
        // may have been rebuilt.
        PIMapView adMap = (PIMapView) contentFragment().getView().findViewById(R.id.pi_map);
        ZoneSelector levels = (ZoneSelector) contentFragment().getView().findViewById(R.id.map_zone_selector);
        tapButton(levels, "Level 1");
        openDeal(adMap, deal(deals, "Sea Salt Potato Chips 8oz"), "Sea Salt Potato Chips 8oz");

        // in a one-level store (St Paul Midway) a deal on its only level opens
        controller.pause().stop().destroy();
        // Launches anew at the second store's number and coordinates.
        launchInStore("887", 44.9556, -93.1661);
        tapSideNav("Black Friday Ad");
        // The ad is awaited with a loaded venue here, because pins can appear only once the map
        // has one.
        await("the Black Friday ad", () -> contentFragment() instanceof BlackFridayAdFragment
                && ((PIMapView) contentFragment().getView().findViewById(R.id.pi_map)).getVenue() != null);
        // Rereads the deals, because the relaunched ad carries the second store's own list.
        deals = contentFragment().getArguments().getParcelableArrayList("BlackFridayDeals");
        openDeal((PIMapView) contentFragment().getView().findViewById(R.id.pi_map),
                deal(deals, "Sea Salt Potato Chips 8oz"), "Sea Salt Potato Chips 8oz");
    }

    /** Taps the deal's pin once the map shows it: the deal's details, listing the product. */
    private Fragment openDeal(PIMapView map, PiBlackFridayDeal deal, String product) throws Exception {
        // Only the deal's first product's location is used, both for the wait and for the tap.
        PILocation at = deal.getProducts().get(0).getProductLocation().getMapLocation();
        // The map must be on the pin's own level (at.zone) and show the pin before it is tapped.
        await("the pin of " + product, () -> map.getCurrentZone() != null
                && at.zone.equals(map.getCurrentZone().getZoneUUID()) && pins(map).contains(at));
        // A hidden or zero-size map would make the computed tap point meaningless.
        assertTrue("map shown", map.isShown() && map.getWidth() > 0 && map.getHeight() > 0);
        tap(map, at);
        await("the deal of " + product, () -> contentFragment() instanceof DealDetailFragment
                && contentFragment().getView() != null
                && visibleTexts(contentFragment().getView()).contains(product));
        return contentFragment();
    }

    /** The deal of the listed product. */
    private static PiBlackFridayDeal deal(ArrayList<PiBlackFridayDeal> deals, String product) {
        // Matches on each deal's first product title. The first match wins, and a missing product
        // fails the test.
        for (PiBlackFridayDeal deal : deals) {
            if (product.equals(deal.getProducts().get(0).getTitle())) {
                return deal;
            }
        }
        throw new AssertionError(product + " has no deal");
    }

    /**
     * Clicks the first Button child whose text equals the word exactly, after asserting that it is
     * visible and laid out.
     */
    private static void tapButton(ViewGroup group, String word) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button
                    && word.equals(((Button) group.getChildAt(i)).getText().toString())) {
                assertTrue(word + " shown", group.getChildAt(i).isShown() && group.getChildAt(i).getHeight() > 0);
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(word + " not shown");
    }

    /** A finger tap on the map at a map location. */
    private static void tap(PIMapView map, PILocation location) {
        // Converts the location's map coordinates x and y to a point in the view through the map's
        // projection.
        PointF at = map.getAbstractProjection().getViewPoint(location.x, location.y, new PointF());
        // Both events share one down time and are 50 ms apart at the same point, so the map
        // receives a short tap, not a drag. The meta state is 0.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }
}
