/*
 * Checks a store's details screen and the recent-stores list. The first test opens Nicollet Mall
 * from a ZIP search, compares its address, phone, hours and pharmacy texts with the exact
 * formatting the app produces, and taps the address to start a directions intent. The second test
 * opens four stores in turn, then sets one as My Store. The recent list kept by StoreManager must
 * then hold the others but not My Store.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A store's details show its address, phone, hours as the app formats them, and directions. */
public class StoreDetailsTest extends StoresTestBase {

    @Test
    public void detailsShowHoursAddressPhoneAndDirections() throws Exception {
        launch(null);
        Fragment details = openStore("55403", "Nicollet Mall");

        String shown = visibleTexts(details.getView());
        // The address line ends with a space before its line break; the comparison is exact, so
        // that space matters.
        assertTrue(shown, shown.contains("900 Mall Ave \nMinneapolis, MN, 55403"));
        assertTrue(shown, shown.contains("612-555-0100"));
        // Weekdays with the same hours are grouped as Mon - Fri, while Saturday and Sunday stay on
        // their own lines.
        assertTrue(shown, shown.contains("Mon - Fri\n8:00 AM - 10:00 PM\nSaturday\n8:00 AM - 10:00 PM\nSunday\n9:00 AM - 9:00 PM"));
        assertTrue(shown, shown.contains("Pharmacy\n612-555-0150"));

        details.getView().findViewById(R.id.addressContainer).performClick();
        // The address click only records the intent; getNextStartedActivity returns it, and a null
        // here would fail at getAction.
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(),
                directions.getDataString().endsWith("/web/directions?addr=900+Mall+Ave%2C+Minneapolis%2C+MN"));
    }

    @Test
    public void viewedStoresMakeTheRecentListWithoutMyStore() throws Exception {
        launch(null);
        Fragment stores = searchStores("55403");
        // Each store is opened and then left with Back, so the search list is the content fragment
        // again before the next tapStore, which checks for that.
        for (String store : new String[] {"Nicollet Mall", "Uptown", "St Paul Midway", "Richfield"}) {
            tapStore(stores, store);
            activity.onBackPressed();
            idle(500);
        }
        Fragment details = tapStore(stores, "Uptown");
        // Uptown is opened a second time and made My Store after all four visits, so it must drop
        // out of the recent list.
        details.getView().findViewById(R.id.storeSetMyStoreText).performClick();
        idle(500);

        List<String> recent = new ArrayList<String>();
        for (BaseTargetLocation store : StoreManager.getRecentStores(activity)) {
            recent.add(store.getStoreNumber());
        }
        // Four viewed stores minus My Store leaves three. 2134 is the number that must be absent,
        // and the other three numbers must all be present.
        assertEquals(recent.toString(), 3, recent.size());
        assertTrue(recent.toString(), !recent.contains("2134"));
        assertTrue(recent.toString(), recent.containsAll(java.util.Arrays.asList("1375", "887", "1420")));
    }
}
