/*
 * Sets the device position next to St Paul Midway and opens Stores Near Me. The list must request
 * stores near that position, show that store first at 0.1 mi, and keep distances in ascending
 * order.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.map.StoreNearbyFragment;

import org.junit.Test;

import java.util.List;

/** The device position lists the nearest stores, nearest first, with their distances. */
public class StoresNearMeTest extends StoresTestBase {

    @Test
    public void positionNearAStoreListsItFirstWithItsDistance() throws Exception {
        setPosition(44.9560, -93.1650);
        launch(null);

        tapSideNav("Stores");
        // Stores opens its submenu, and only then is Stores Near Me a row to tap.
        tapSideNav("Stores Near Me");
        Fragment nearby = contentFragment();
        assertTrue(nearby instanceof StoreNearbyFragment);

        List<String[]> rows = awaitStoreRows(nearby);
        assertEquals("St Paul Midway", rows.get(0)[0]);
        assertEquals("0.1 mi", rows.get(0)[1]);
        assertRequested("GET /v2/store?nearby=44.956,-93.165");
        double last = 0;
        for (String[] row : rows) {
            // Distances such as "0.1 mi" are parsed after stripping " mi". last starts at 0, so
            // the first row only needs a non-negative distance, and equal distances may follow
            // each other.
            double miles = Double.parseDouble(row[1].replace(" mi", ""));
            assertTrue(row[0] + " listed after a farther store", miles >= last);
            last = miles;
        }
    }
}
