/*
 * Checks item availability from a product's find-in-a-store flow, using the device position. The
 * search's location button opens a nearby list whose rows carry each store's stock text. Tapping a
 * store opens its details, which must show the aisle for the product. The second test recreates
 * the activity on those details to check that the aisle comes back.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.map.StoreNearbyFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.List;

/** From a product page, the stores near the device with the item in stock, and one store's availability and aisle. */
public class StoreAvailabilityTest extends StoresTestBase {

    private static final String DPCI = "052-11-1000";

    @Test
    public void nearbyStoresShowTheItemsStockAndAisle() throws Exception {
        setPosition(44.9560, -93.1650);
        launch(null);
        findInAStore("tv", "40\" 1080p LED TV");

        // The search's location button searches around the device.
        activity.findViewById(R.id.searchActionBarImageButton).performClick();
        // The click only records an ACTION_SEARCH intent. deliverStartedIntent passes it on so the
        // nearby list is actually shown.
        deliverStartedIntent(Intent.ACTION_SEARCH);
        Fragment nearby = contentFragment();
        assertTrue(String.valueOf(nearby), nearby instanceof StoreNearbyFragment);

        List<String[]> rows = awaitStoreRows(nearby);
        // The item 052-11-1000 is split at its dashes into dept=052, class=11 and item=1000. The
        // prefix stops after the latitude, so how the longitude is written is not checked.
        assertRequested("GET /v1/fiats/stores?dept=052&class=11&item=1000&nearby=44.956");
        // Row text at index 2 is the availability indicator. The nearest store comes first, even
        // though it is out of stock.
        assertEquals("St Paul Midway", rows.get(0)[0]);
        assertEquals("Out of stock", rows.get(0)[2]);
        int nicollet = -1;
        for (int i = 0; i < rows.size(); i++) {
            if ("Nicollet Mall".equals(rows.get(i)[0])) {
                nicollet = i;
            }
        }
        // If Nicollet Mall is missing, nicollet stays -1 and rows.get(-1) throws, which still
        // fails the test.
        assertEquals("In stock", rows.get(nicollet)[2]);

        Fragment details = tapStore(nearby, "Nicollet Mall");
        awaitShown(details, "Aisle");
        String shown = visibleTexts(details.getView());
        assertTrue(shown, shown.contains("40\" 1080p LED TV"));
        assertRequested("GET /v1/fiats/availability?dept=052&class=11&item=1000&storeId=1375");
    }

    @Test
    public void turningThePhoneOnAStoresDetailsShowsTheItemsAisleAgain() throws Exception {
        setPosition(44.9560, -93.1650);
        launch(null);
        findInAStore("tv", "40\" 1080p LED TV");
        activity.findViewById(R.id.searchActionBarImageButton).performClick();
        deliverStartedIntent(Intent.ACTION_SEARCH);
        awaitShown(tapStore(contentFragment(), "Nicollet Mall"), "Aisle");

        // recreate destroys and rebuilds the activity, as a rotation does. The activity field must
        // then point at the new instance, or later lookups would search the destroyed one.
        controller.recreate();
        activity = controller.get();
        idle(500);
        Fragment details = contentFragment();
        awaitShown(details, "Aisle");
        // A hidden progress view means the availability was loaded again, or restored, after the
        // rebuild rather than left pending.
        assertTrue("availability loaded", !details.getView().findViewById(R.id.fiatsProgress).isShown());
    }
}
