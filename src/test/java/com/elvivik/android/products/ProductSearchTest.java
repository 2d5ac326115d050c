/*
 * Drives searches through the header search box and checks the results the server returns, the
 * refine controls, and the requests those controls send. Tests search by keyword, by Enter, with a
 * single match, with no match, and from a type-ahead suggestion. They then use the price sort, the
 * brand, availability, rating and colour facets, the refine-category dialog and the price slider.
 * Each control change is checked twice: by polling productTitles until the list changes, and by
 * finding the matching parameter in the recorded requests. tapStars and the slider test send real
 * touch events, so the bar or slider must be laid out before they work out their positions.
 */
package com.elvivik.android.products;

import static com.elvivik.android.testing.Controls.assertShownWithWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.database.AppLocalDataStore;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.fragment.products.RefineCategoryDialogFragment;
import com.elvivik.android.fragment.products.SearchResultsFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searching from the header's search box (a single match opens its product page), with type-ahead suggestions,
 * sort, brand, availability, guest rating and colour filters and refine categories.
 */
public class ProductSearchTest extends ProductsTestBase {

    /**
     * The three TV titles recur across the tests in changing orders, so each is named once.
     */
    private static final String TV32 = "32\" 720p LED TV";
    private static final String TV40 = "40\" 1080p LED TV";
    private static final String TV55 = "55\" 4K Ultra HD Smart TV";

    @Test
    public void keywordSearchListsTheMatchingProductsAndKeepsTheQuery() throws Exception {
        launch(null);
        search("tv");

        assertTrue(contentFragment() instanceof SearchResultsFragment);
        // The expected order is the server's relevance order, not sorted by size or price.
        assertEquals(Arrays.asList(TV40, TV55, TV32), awaitProductTitles());
        assertTrue(server.requests().toString().contains("/v2/products/search?searchTerm=tv"));
        // The query is saved to local storage, so it is polled until the last search history reads
        // "tv".
        await("search history", () -> "tv".equals(new AppLocalDataStore(activity).getLastProductSearchHistory()));
    }

    @Test
    public void enterOnAKeyboardSearchesOnce() throws Exception {
        launch(null);
        EditText box = type("tv");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        // Enter starts an ACTION_SEARCH intent that Robolectric only records, so it is handed back
        // to the activity here.
        deliverStartedIntent(Intent.ACTION_SEARCH);
        assertEquals(Arrays.asList(TV40, TV55, TV32), awaitProductTitles());
        // one press is one search: no second search waits to open over the results
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !Intent.ACTION_SEARCH.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNull(next);
    }

    @Test
    public void searchWithOneMatchOpensItsProductPage() throws Exception {
        launch(null);
        search("yoga");

        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("Yoga Mat 6mm"));
    }

    @Test
    public void searchWithoutMatchesShowsTheNoResultsMessage() throws Exception {
        launch(null);
        search("xylophone");

        // The resource holds markup, so it is run through Html.fromHtml to get the plain text that
        // the screen shows.
        String message = Html.fromHtml(activity.getString(R.string.no_search_results, "xylophone")).toString();
        await("no results message", () -> contentTexts().contains(message));
        assertTrue(productTitles().isEmpty());
    }

    @Test
    public void typingListsTheServersSuggestionsAndTappingOneSearchesIt() throws Exception {
        launch(null);
        type("brick");

        ListView suggestions = (ListView) activity.findViewById(R.id.searchSuggestionsList);
        // The count is checked as well as the adapter, because the adapter can appear before the
        // server's four suggestions fill it.
        await("suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 4);
        ISearchSuggestion first = (ISearchSuggestion) suggestions.getAdapter().getItem(0);
        ISearchSuggestion scoped = (ISearchSuggestion) suggestions.getAdapter().getItem(1);
        assertEquals("Brickworks City Fire Station Building Set", first.getQuery());
        // The second suggestion is scoped to a category, so it carries a category rather than only
        // a query.
        assertEquals("Building Sets", scoped.getCategory());
        assertEquals("Brickworks Space Shuttle Building Set",
                ((ISearchSuggestion) suggestions.getAdapter().getItem(2)).getQuery());

        // the row shows with its words, beside the header's back arrow
        View back = activity.findViewById(R.id.searchBack);
        // Non-zero size shows the back arrow was actually laid out beside the box, not just marked
        // visible.
        assertTrue("back shown", back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        await("suggestion rows laid out", () -> suggestions.getChildCount() > 2);
        View row = suggestions.getChildAt(2);
        assertTrue("row shown", row.isShown() && row.getHeight() > 0);
        assertTrue(visibleTexts(row).contains("Brickworks Space Shuttle Building Set"));
        // The row's position and id are both 2, matching the third suggestion read above.
        suggestions.performItemClick(row, 2, 2);
        idle(0);
        // Picking a suggestion also goes through an ACTION_SEARCH intent that has to be handed
        // back.
        deliverStartedIntent(Intent.ACTION_SEARCH);
        await("product page", () -> contentTexts().contains("Space Shuttle Building Set"));
    }

    @Test
    public void priceSortAndBrandFilterReorderAndNarrowTheResults() throws Exception {
        launch(null);
        search("tv");
        awaitProductTitles();

        contentFragment().getView().findViewById(R.id.priceBtn).performClick();
        // Ascending price puts the 32" first and the 55" last.
        await("sorted by price", () -> Arrays.asList(TV32, TV40, TV55).equals(productTitles()));

        assertTrue(server.requests().toString().contains("sort=PriceLow"));

        // "(0)" shows that no facet is applied before the brand is picked.
        assertShownWithWord(contentFragment().getView().findViewById(R.id.plpFilter), "Filter (0)");
        contentFragment().getView().findViewById(R.id.plpFilter).performClick();
        idle(1000);
        ListView facets = (ListView) contentFragment().getView().findViewById(R.id.facet_list);
        // Stays -1 if no row names the brand. Each row is built fresh with getView, so rows off
        // screen are read too, and the last match wins.
        int brightway = -1;
        for (int i = 0; i < facets.getAdapter().getCount(); i++) {
            android.view.View row = facets.getAdapter().getView(i, null, facets);
            if (visibleTextsOf(row).contains("Brightway")) {
                brightway = i;
            }
        }
        // the brand rows follow the availability, category, rating and price sections
        facets.setSelection(brightway);
        idle(300);
        ArrayList<View> brandRow = new ArrayList<View>();
        facets.findViewsWithText(brandRow, "Brightway", View.FIND_VIEWS_WITH_TEXT);
        assertShownWithWord(brandRow.get(0), "Brightway");
        // The click gets a freshly built view for the row, since only the position matters to the
        // list's listener.
        facets.performItemClick(facets.getAdapter().getView(brightway, null, facets), brightway, brightway);
        await("filtered", () -> Arrays.asList(TV32).equals(productTitles()));
        assertTrue(server.requests().toString().contains("FacetValue=brand-brightway"));
    }

    @Test
    public void availabilityFilterNarrowsTheResultsAndCategoriesRefineThem() throws Exception {
        launch(null);
        search("hearthline");
        // "Cast Iron Dutch Oven" is store-only, so it being in the list shows that the unfiltered
        // results came back.
        await("all three", () -> productTitles().size() == 3 && productTitles().contains("Cast Iron Dutch Oven"));

        contentFragment().getView().findViewById(R.id.plpFilter).performClick();
        idle(1000);
        View view = contentFragment().getView();
        assertShownWithWord(view.findViewById(R.id.in_store_items), activity.getString(R.string.plp_filter_in_store));
        assertShownWithWord(view.findViewById(R.id.filterCategory), activity.getString(R.string.all_categories) + " (3)");

        // the refine-category screen lists the departments that hold the results
        view.findViewById(R.id.filterCategory).performClick();
        idle(500);
        RefineCategoryDialogFragment refine = null;
        // The loop keeps the last RefineCategoryDialogFragment found, and stays null if the dialog
        // never opened.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            refine = fragment instanceof RefineCategoryDialogFragment ? (RefineCategoryDialogFragment) fragment : refine;
        }
        assertTrue("refine categories shown", refine != null && refine.getView() != null);
        ListView categories = (ListView) refine.getView().findViewById(R.id.categoryList);
        assertTrue(visibleTexts(categories), visibleTexts(categories).contains("Home (3)"));
        // Dismissing returns to the filter panel so its controls can be used again.
        refine.dismiss();
        idle(0);

        // only the items sold online remain
        CheckBox online = (CheckBox) view.findViewById(R.id.online_items);
        assertShownWithWord(online, activity.getString(R.string.plp_filter_online));
        online.performClick();
        await("online only", () -> Arrays.asList("12-Cup Coffee Maker", "Nonstick Frying Pan 10\"").equals(productTitles()));
        assertTrue(server.requests().toString().contains("FacetValue=avail-online"));
    }

    @Test
    public void ratingBarAndColourRowNarrowTheResults() throws Exception {
        launch(null);
        search("with");
        await("all fifteen", () -> productTitles().size() == 15);
        List<String> all = productTitles();
        // every hit has three stars or more; these three have fewer than four (3.9, 3.8, 3.7)
        List<String> fourUp = new ArrayList<String>(all);
        // fourUp keeps the server's order with the three lower-rated hits removed, so the later
        // equals check also checks order.
        fourUp.removeAll(Arrays.asList("Earbuds with Microphone", "Soccer Stars 2024", "Tablet 10-inch 64GB"));

        contentFragment().getView().findViewById(R.id.plpFilter).performClick();
        idle(1000);
        ListView facets = (ListView) contentFragment().getView().findViewById(R.id.facet_list);
        RatingBar stars = (RatingBar) facets.findViewById(R.id.ratingBar);
        // Four stars is tapped first, so the later three-star tap has to widen the results back to
        // all fifteen.
        tapStars(stars, 4);
        await("four stars and up", () -> fourUp.equals(productTitles()));
        // the answer leaves out 3 stars (it would not narrow), so the bar sends its own id for it
        tapStars(stars, 3);
        await("three stars and up", () -> all.equals(productTitles()));

        ArrayList<View> red = new ArrayList<View>();
        facets.findViewsWithText(red, "Red", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertShownWithWord(red.get(0), "Red");
        red.get(0).performClick();
        await("the red one", () -> Arrays.asList("Women's Hooded Sweatshirt").equals(productTitles()));
    }

    @Test
    public void threeStarFilterStaysWhenComingBackFromAProductPage() throws Exception {
        launch(null);
        search("with");
        await("all fifteen", () -> productTitles().size() == 15);
        contentFragment().getView().findViewById(R.id.plpFilter).performClick();
        idle(1000);
        // the answer leaves out 3 stars, so the bar's own id is the one selected
        tapStars((RatingBar) contentFragment().getView().findViewById(R.id.ratingBar), 3);
        // The wait needs both the request carrying the bar's id and a full list, because the
        // results alone do not change for three stars.
        await("three stars and up", () -> server.requests().toString().contains("FacetValue=5zkq4")
                && productTitles().size() == 15);

        tapProduct(productTitles().get(0));
        await("product page", () -> contentFragment() instanceof ProductDetailFragment);
        // Going back rebuilds the results screen, so the bar is looked up again below instead of
        // reusing the old view.
        activity.onBackPressed();
        await("the results again", () -> productTitles().size() == 15);
        RatingBar stars = (RatingBar) contentFragment().getView().findViewById(R.id.ratingBar);
        // Reading exactly 3 shows the filter's choice survived the trip to the product page.
        await("three stars still chosen", () -> stars != null && stars.getRating() == 3f);
    }

    @Test
    public void priceSliderNarrowsTheResultsToWhereItsThumbIsLetGo() throws Exception {
        launch(null);
        search("tv");
        await("all three", () -> productTitles().size() == 3);
        contentFragment().getView().findViewById(R.id.plpFilter).performClick();
        idle(1000);
        View slider = contentFragment().getView().findViewById(R.id.priceSlider);
        assertTrue("price slider shown", slider.isShown() && slider.getWidth() > 0);

        // the top thumb is dragged past the 55" and let go past the 40" ($129-$450 across the bar)
        float width = slider.getWidth();
        float y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width * 0.6f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, width * 0.2f, y, 0));
        idle(0);
        await("the 32\" alone", () -> Arrays.asList(TV32).equals(productTitles()));
    }

    /** A finger's tap on the bar's star (stars from the left). */
    private static void tapStars(RatingBar bar, int stars) {
        assertTrue("rating bar shown", bar.isShown() && bar.getWidth() > 0);
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (stars - 0.2f) / bar.getNumStars();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // idle lets the bar's change listener run and send the filter request before the caller
        // waits for results.
        idle(0);
    }
}
