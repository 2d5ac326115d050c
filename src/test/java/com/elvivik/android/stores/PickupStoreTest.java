/*
 * Opens a pickup-eligible product's find-in-a-store screen, searches ZIP 55403 and checks the
 * pickup store list. The list is read row by row through its adapter to check which stores are
 * listed and what availability each shows. It then picks Nicollet Mall and taps pick-up-here,
 * which must post the item to the cart and make that store My Store. The steps must run in order:
 * the list must be loaded before a row is picked, and a store must be picked before pick_up_here
 * is used.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.map.PuisFiatsFragment;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

import org.junit.Test;

/**
 * From the page of a product eligible for pickup, a ZIP lists the stores that can hold it; picking one
 * adds it to the cart there.
 */
public class PickupStoreTest extends StoresTestBase {

    private static final String DPCI = "052-11-1014";

    @Test
    public void pickedStoreBecomesMyStoreAndTheItemGoesToTheCart() throws Exception {
        // Clears AuthHolder's data before launch so the run starts with no stored account state.
        AuthHolder.clearData();
        launch(null);
        findInAStore("led tv", "32\" 720p LED TV");
        Fragment pickup = submitSearch("55403");
        assertTrue(String.valueOf(pickup), pickup instanceof PuisFiatsFragment);

        final ListView list = (ListView) pickup.getView().findViewById(R.id.ffListView);
        // The adapter is only set once the stores arrive, so the wait needs both a non-null
        // adapter and at least one row.
        await("pickup stores", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertRequested("GET /v2/store?nearby=55403");
        assertRequested("POST /v1/products/ff");
        int nicollet = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so its texts reflect
            // that position's store. Chicago State St must never be listed for this ZIP.
            View row = list.getAdapter().getView(i, null, list);
            String name = text(row, R.id.storeName);
            assertTrue(name, !"Chicago State St".equals(name));
            if ("Nicollet Mall".equals(name)) {
                nicollet = i;
                assertEquals(activity.getString(R.string.fiat_avaialble), text(row, R.id.fiatAvailabilityTextIndicator));
            } else if ("Uptown".equals(name)) {
                assertEquals(activity.getString(R.string.store_avail_out_of_stock),
                        text(row, R.id.fiatAvailabilityTextIndicator));
            }
        }
        // nicollet stays -1 when no row names Nicollet Mall, and this turns that into a named
        // failure before the click.
        assertTrue("Nicollet Mall listed", nicollet >= 0);

        list.getAdapter().getView(nicollet, null, list).performClick();
        View pickUpHere = pickup.getView().findViewById(R.id.pick_up_here);
        assertTrue(pickUpHere.isEnabled());
        pickUpHere.performClick();
        await("add to cart", () -> requested("POST /v1/cart/items"));
        // 1375 is the store id the availability test requests for Nicollet Mall, so the picked
        // store is now My Store.
        assertEquals("1375", StoreManager.getCurrentMyStore(activity).getStoreNumber());
    }
}
