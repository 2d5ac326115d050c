/*
 * Checks SearchHistoryManager and BarcodeScanHistory, each bound to a bare FragmentActivity.
 * Entries are written, then read back through fresh AppLocalDataStore and BarcodeScanHistory
 * objects, so the check sees what was stored. Two-millisecond sleeps between writes keep entries
 * apart in time, so newest first has a definite order.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.elvivik.android.barcode.BarcodeHistoryItem;
import com.elvivik.android.barcode.BarcodeScanHistory;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.data.search.HistorySuggestion;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.database.AppLocalDataStore;
import com.elvivik.android.l.SearchHistoryManager;
import com.elvivik.android.l.SearchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent-search rules (newest first, a repeated query kept once, prefix filter, store searches
 * apart) and the barcode scan history (newest first, a rescan moves to the top).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndScanHistoryTest {

    /**
     * Reduces suggestions to their query strings, in the order given, so whole lists can be
     * compared with assertEquals.
     */
    private static List<String> queries(List<ISearchSuggestion> suggestions) {
        List<String> queries = new ArrayList<String>();
        for (ISearchSuggestion suggestion : suggestions) {
            queries.add(suggestion.getQuery());
        }
        return queries;
    }

    @Test
    public void productSearchHistoryKeepsEachQueryOnceNewestFirst() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchHistoryManager history = new SearchHistoryManager(activity);
        // target7.db outlives a test in this JVM: start from an empty history
        new AppLocalDataStore(activity).clearProductSearchHistory();

        history.saveToHistory(new HistorySuggestion("tv"), SearchType.PRODUCTS);
        Thread.sleep(2);
        history.saveToHistory(new HistorySuggestion("lamp"), SearchType.PRODUCTS);
        Thread.sleep(2);
        // Saving tv again must move the existing entry up, not add a second one. The store search
        // below must stay out of the product history.
        history.saveToHistory(new HistorySuggestion("tv"), SearchType.PRODUCTS);
        history.saveToHistory(new HistorySuggestion("55401"), SearchType.STORES);

        AppLocalDataStore store = new AppLocalDataStore(activity);
        List<String> expected = new ArrayList<String>();
        expected.add("tv");
        expected.add("lamp");
        // Traced: tv, lamp, then tv again gives [tv, lamp], and 55401 is left out as a STORES
        // entry. The prefix "la" then leaves [lamp].
        assertEquals(expected, queries(store.getProductSearchHistory(null)));
        List<String> filtered = new ArrayList<String>();
        filtered.add("lamp");
        assertEquals(filtered, queries(store.getProductSearchHistory("la")));
    }

    @Test
    public void scanHistoryListsRescannedProductOnceAtTheTop() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BarcodeScanHistory history = new BarcodeScanHistory(activity);

        history.addHistoryItem(new BarcodeHistoryItem("13000100", "TV"));
        Thread.sleep(2);
        history.addHistoryItem(new BarcodeHistoryItem("13000211", "Headphones"));
        Thread.sleep(2);
        history.addHistoryItem(new BarcodeHistoryItem("13000100", "TV"));

        // Scans of 13000100, then 13000211, then 13000100 again must give two items, with the
        // rescanned 13000100 first.
        List<IBarcodeScanItemData> items = new BarcodeScanHistory(activity).buildHistoryItems();
        assertEquals(2, items.size());
        assertEquals("13000100", items.get(0).getTcin());
        assertEquals("13000211", items.get(1).getTcin());
    }
}
