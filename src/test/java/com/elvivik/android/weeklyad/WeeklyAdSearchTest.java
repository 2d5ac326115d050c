/*
 * Searches My Store's weekly ad from the side nav and checks both outcomes. A query with matches
 * lists them, title-sorted, and sends the expected search request. A query without matches shows
 * the error view and no rows.
 */
package com.elvivik.android.weeklyad;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elvivik.android.fragment.weeklyad.WeeklyAdSearchFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.Arrays;

/** A search within the weekly ad shows the promotion's matching items. */
public class WeeklyAdSearchTest extends WeeklyAdTestBase {

    @Test
    public void searchShowsMatchingItems() throws Exception {
        WeeklyAdSearchFragment search = searchWeeklyAd("tv");
        assertEquals(Arrays.asList("40\" 1080p LED TV",
                "55\" 4K Ultra HD Smart TV", "LED TVs"), awaitItemTitles(search, R.id.list, 3));
        // The path is built from SLUG and the promotion the covers open. Its sort=title matches
        // the alphabetical order asserted above.
        assertRequested("GET /weeklyad/stores/" + SLUG + "/promotions/20240901/search?q=tv&page=1&sort=title");
    }

    @Test
    public void aSearchWithoutMatchesShowsAnError() throws Exception {
        final WeeklyAdSearchFragment search = searchWeeklyAd("bicycle");
        await("error shown", () -> search.getView().findViewById(R.id.errorContainer).getVisibility() == View.VISIBLE);
        // itemTitles gives an empty list for a list with no adapter, so this holds whether the
        // adapter is unset or empty.
        assertEquals(0, itemTitles((android.widget.ListView) search.getView().findViewById(R.id.list)).size());
    }
}
