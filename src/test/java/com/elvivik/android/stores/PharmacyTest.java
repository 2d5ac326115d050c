/*
 * Drives the pharmacy screens from the side nav and checks what they load from the test server.
 * The landing's web button opens a web-content fragment, and the test checks both its loaded URL
 * and the page body served for that URL. The landing's locate action opens a nearby-store list,
 * which must ask the server only for stores with a pharmacy. Each tap is followed by idle or await
 * before contentFragment is read again, so the next screen has replaced the landing.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elvivik.android.fragment.map.StoreNearbyFragment;
import com.elvivik.android.fragment.pharmacy.PharmacyLandingFragment;
import com.elvivik.android.fragment.webcontent.PharmacyFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The pharmacy opens its web page, and a pharmacy search lists only stores with a pharmacy. */
public class PharmacyTest extends StoresTestBase {

    @Test
    public void pharmacyOpensItsWebPage() throws Exception {
        launch(null);
        tapSideNav("Pharmacy");
        Fragment landing = contentFragment();
        assertTrue(landing instanceof PharmacyLandingFragment);

        landing.getView().findViewById(R.id.pharmacy_mweb_btn).performClick();
        idle(500);
        Fragment page = contentFragment();
        assertTrue(page instanceof PharmacyFragment);
        // The fragment has no URL until its page starts loading, so this polls until loadedUrl is
        // non-null instead of reading it at once.
        await("pharmacy page", () -> loadedUrl(page) != null);
        assertTrue(loadedUrl(page), loadedUrl(page).endsWith("/web/pharmacy"));
        // The page names the stores with a pharmacy and links the refill, manage and transfer pages.
        String pharmacy = served(loadedUrl(page));
        assertTrue(pharmacy, pharmacy.contains("Nicollet Mall") && !pharmacy.contains("St Paul Midway"));
        // The refill page is built from the server's base URL, not taken from a link on the page,
        // so this checks that the server answers that path.
        assertTrue(served(server.getBaseUrl() + "/web/pharmacy/refill").contains("Refill a Prescription"));
    }

    @Test
    public void pharmacySearchListsOnlyStoresWithAPharmacy() throws Exception {
        // The position is printed into the request with trailing zeros dropped: 44.9560,-93.1650
        // is asserted below as nearby=44.956,-93.165.
        setPosition(44.9560, -93.1650);
        launch(null);
        tapSideNav("Pharmacy");
        // The landing's action bar button finds the pharmacies near the device.
        ArrayList<View> buttons = new ArrayList<View>();
        // The button is looked up by content description across the whole window's decor view, so
        // an action-bar item outside the fragment's own view is found; exactly one view may match.
        activity.getWindow().getDecorView().findViewsWithText(buttons,
                activity.getString(R.string.pharmacy_contentdesc_locate), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        idle(500);
        Fragment search = contentFragment();
        assertTrue(String.valueOf(search), search instanceof StoreNearbyFragment);

        List<String[]> rows = awaitStoreRows(search);
        assertRequested("GET /v2/store?nearby=44.956,-93.165");
        // The capability filter is matched anywhere in the request log's string form, which also
        // serves as the failure message.
        assertTrue(server.requests().toString(), server.requests().toString().contains("capabilities=pharmacy"));
        // St Paul Midway is the nearest store to the device but has no pharmacy.
        assertEquals("Nicollet Mall", rows.get(0)[0]);
        // No row may name the store without a pharmacy, even though it is the nearest to the
        // device.
        for (String[] row : rows) {
            assertTrue(row[0], !"St Paul Midway".equals(row[0]));
        }
    }
}
