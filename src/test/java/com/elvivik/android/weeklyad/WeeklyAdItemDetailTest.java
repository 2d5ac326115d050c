package com.elvivik.android.weeklyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvivik.android.fragment.weeklyad.WeeklyAdCollectionFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdProductDetailFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.Arrays;

/** J33: a weekly ad item's details and the products it groups. */
public class WeeklyAdItemDetailTest extends WeeklyAdTestBase {

    @Test
    public void detailAndGroupedProducts() throws Exception {
        launch(null);
        // reached by tapping an item that has no TCIN in a weekly ad list (here a search's)
        com.elvivik.android.fragment.weeklyad.WeeklyAdSearchFragment search =
                (com.elvivik.android.fragment.weeklyad.WeeklyAdSearchFragment) show(
                com.elvivik.android.fragment.weeklyad.WeeklyAdSearchFragment.newInstance(
                com.elvivik.android.fragment.weeklyad.WeeklyAdSearchFragment.createBundle("tv",
                com.elvivik.android.navigation.NavigationArgsBuilder.build().setStoresSlug(SLUG)
                        .setPromotionId("20240901").getBundle())));
        awaitItemTitles(search, R.id.list, 3);
        tapItem((android.widget.ListView) search.getView().findViewById(R.id.list), "LED TVs");
        WeeklyAdProductDetailFragment detail = awaitContent(WeeklyAdProductDetailFragment.class);
        awaitShown(detail, "LED TVs");
        assertRequested("GET /weeklyad/listings/tv-collection?promotion=20240901");
        assertTrue(visibleTexts(detail.getView()).contains("Our LED TVs, 32\" to 55\"."));

        // its grouped products, as the detail hands them on
        WeeklyAdCollectionFragment collection = (WeeklyAdCollectionFragment) show(
                WeeklyAdCollectionFragment.newInstance(WeeklyAdCollectionFragment.createBundle("20240901",
                        (com.elvivik.android.data.weeklyad.AKQAProductDetailData)
                                detail.getArguments().getParcelable("akqaDetailObject"))));
        assertEquals(Arrays.asList("40\" 1080p LED TV", "55\" 4K Ultra HD Smart TV", "32\" 720p LED TV"),
                awaitItemTitles(collection, R.id.list, 3));
    }
}
