package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.map.StoreSearchFragment;
import com.elvivik.android.fragment.pharmacy.PharmacyLandingFragment;
import com.elvivik.android.fragment.webcontent.PharmacyFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.List;

/** J22: the pharmacy opens its web page, and a pharmacy search lists only stores with a pharmacy. */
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
        await("pharmacy page", () -> loadedUrl(page) != null);
        assertTrue(loadedUrl(page), loadedUrl(page).endsWith("/web/pharmacy"));
    }

    @Test
    public void pharmacySearchListsOnlyStoresWithAPharmacy() throws Exception {
        launch(null);
        Fragment search = show(StoreSearchFragment.newInstanceForPharmacy("55104"));

        List<String[]> rows = awaitStoreRows(search);
        assertRequested("GET /v2/store?nearby=55104");
        assertTrue(server.requests().toString(), server.requests().toString().contains("capabilities=pharmacy"));
        // St Paul Midway is the nearest store to 55104 but has no pharmacy.
        assertEquals("Nicollet Mall", rows.get(0)[0]);
        for (String[] row : rows) {
            assertTrue(row[0], !"St Paul Midway".equals(row[0]));
        }
    }
}
