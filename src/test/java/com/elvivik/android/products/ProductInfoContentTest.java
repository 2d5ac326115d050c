/*
 * Opens a product page from a search and taps one of its info entries: label, rating, drug facts,
 * energy guide or terms. It checks the HTML loaded into the web view of the fragment shown in the
 * page's detail section. openEntry waits for the entry to show, clicks it, and polls detail and
 * loadedHtml until a fragment of the expected type has loaded content. Some tests also check that
 * the content request for the product reached the server.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.fragment.webcontent.DisclaimerFragment;
import com.elvivik.android.fragment.webcontent.RatingInfoFragment;
import com.elvivik.android.fragment.webcontent.TermsAndConditionsFragment;
import com.elvivik.ui.R;

import org.junit.Test;

/** A product page's own legal/info entries open the content the server holds for that product. */
public class ProductInfoContentTest extends ProductsTestBase {

    @Test
    public void labelInfoEntryShowsTheProductsNutritionFacts() throws Exception {
        openProductPage("oz", "Sea Salt Potato Chips 8oz");

        Fragment shown = openEntry(R.id.pdp_label_info, DisclaimerFragment.class);

        // The loaded text must name this product, which shows that the content was fetched for
        // this item and not as a fixed page.
        assertTrue(loadedHtml(shown).contains("nutrition facts for Sea Salt Potato Chips 8oz"));
        assertTrue(server.requests().toString().contains("/v1/static/13000877/nutrition"));
    }

    @Test
    public void ratingInfoEntryShowsTheProductsRatingInformation() throws Exception {
        openProductPage("pixel forge", "Kart Racer Deluxe");
        // The rating summary is already on the page before the entry is tapped, so the entry adds
        // detail to what is shown.
        assertTrue(contentTexts().contains("Everyone: mild cartoon action"));

        Fragment shown = openEntry(R.id.pdp_rating_info, RatingInfoFragment.class);

        assertTrue(loadedHtml(shown).contains("Rating information for item 13000322"));
    }

    @Test
    public void drugFactsAndEnergyGuideEntriesShowTheProductsFacts() throws Exception {
        openProductPage("tablet", "Pain Relief Tablets 100ct");
        Fragment drug = openEntry(R.id.pdp_drug_fact, DisclaimerFragment.class);
        assertTrue(loadedHtml(drug).contains("drug facts for Pain Relief Tablets 100ct"));

        // The second product is opened in the same session without a new launch, so the energy
        // entry must follow the new product and not the previous page.
        showProductPage("led", "40\" 1080p LED TV");
        Fragment energy = openEntry(R.id.pdp_energy_guide, DisclaimerFragment.class);
        // The check stops before the title's inch mark, so it matches however the HTML writes that
        // character.
        assertTrue(loadedHtml(energy).contains("energy facts for 40"));
        assertTrue(server.requests().toString().contains("/v1/static/13000100/energy"));
    }

    @Test
    public void termsEntryShowsTheMakersTerms() throws Exception {
        openProductPage("tablet", "Tablet 10-inch 64GB");

        Fragment shown = openEntry(R.id.terms_and_conditions_view, TermsAndConditionsFragment.class);

        assertTrue(loadedHtml(shown).contains("Tablet 10-inch 64GB: Use of the tablet is subject to the maker"));
    }

    /**
     * Launches first, so only the first product of a test goes through here.
     */
    private void openProductPage(String query, String title) throws Exception {
        launch(null);
        showProductPage(query, title);
    }

    private void showProductPage(String query, String title) throws Exception {
        search(query);
        awaitProductTitles();
        tapProduct(title);
        // The title check keeps the wait going until the page shows this product, not just any
        // product page.
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains(title));
    }

    /** Taps the page's entry (which only shows for a product with that content) and waits for its content. */
    private Fragment openEntry(int entryId, Class<? extends Fragment> type) throws Exception {
        View entry = contentFragment().getView().findViewById(entryId);
        // entry::isShown is polled, so an entry that never shows for this product fails the wait
        // by name.
        await("entry shown", entry::isShown);
        entry.performClick();
        // detail returns null until the fragment in the section is of the requested type, and
        // loadedHtml stays null until the web view has data, so the wait covers both the swap and
        // the load.
        await("content loaded", () -> loadedHtml(detail(type)) != null);
        return detail(type);
    }

    /**
     * Looks in the page's child fragment manager, because the section fragment belongs to the page
     * fragment and not to the activity.
     */
    private Fragment detail(Class<? extends Fragment> type) {
        Fragment detail = contentFragment().getChildFragmentManager().findFragmentById(R.id.pdp_detail_sections);
        return type.isInstance(detail) ? detail : null;
    }

    /**
     * Content may be loaded with or without a base URL, so both of the shadow's records are tried,
     * the base URL one first. Null means nothing has been loaded yet.
     */
    private static String loadedHtml(Fragment fragment) {
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        WebView web = (WebView) fragment.getView().findViewById(R.id.webview);
        if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            return shadowOf(web).getLastLoadDataWithBaseURL().data;
        }
        return shadowOf(web).getLastLoadData() == null ? null : shadowOf(web).getLastLoadData().data;
    }
}
