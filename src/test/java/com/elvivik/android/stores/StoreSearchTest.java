/*
 * Searches stores by ZIP from the side nav. A known ZIP must list its stores in order with the
 * app's pluralised summary, and an unknown ZIP must show the no-stores message with an empty list.
 */
package com.elvivik.android.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.elvivik.ui.R;

import org.junit.Test;

import java.util.List;

/** A city or ZIP searched from the side nav lists the stores around it; an unknown ZIP shows the app's message. */
public class StoreSearchTest extends StoresTestBase {

    @Test
    public void zipListsItsStores() throws Exception {
        launch(null);
        Fragment search = searchStores("55437");

        List<String[]> rows = awaitStoreRows(search);
        assertEquals("Bloomington", rows.get(0)[0]);
        assertEquals("Richfield", rows.get(1)[0]);
        // The expected summary is built from the same plural resource, with the row count as both
        // the quantity and the first argument and the ZIP as the second. It holds for any number
        // of rows, but the order of the arguments is checked.
        assertEquals(activity.getResources().getQuantityString(R.plurals.stores_desc_format, rows.size(),
                Integer.toString(rows.size()), "55437"), text(search.getView(), R.id.storesListDesc));
    }

    @Test
    public void unknownZipShowsNoStoresMessage() throws Exception {
        launch(null);
        Fragment search = searchStores("00001");

        awaitShown(search, "No stores found near 00001");
        // storeRows is empty whether the list is missing, has no adapter or has no rows, so any of
        // these passes.
        assertTrue(storeRows(search).isEmpty());
    }
}
