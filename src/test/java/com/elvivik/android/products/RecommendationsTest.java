/*
 * Checks the recommendation areas on a product page and in the cart pane against what the
 * StubServer serves and the request paths it logs. Each test clears the RecentlyViewedCache first.
 * Product helpers open an item and wait until its page shows the item's title. Text is read only
 * from the recos_content area, so titles elsewhere on the page do not count.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.activity.RecentlyViewedCache;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.ui.R;

import org.junit.Before;
import org.junit.Test;

/** Recommendations on the product page and the empty cart; recently viewed items in the cart. */
public class RecommendationsTest extends ProductsTestBase {

    private static final String TV40 = "40\" 1080p LED TV";
    private static final String TV55 = "55\" 4K Ultra HD Smart TV";

    @Before
    public void forgetViewedItems() {
        // the cache is a process-wide singleton: start each test with nothing viewed
        RecentlyViewedCache.getInstance().clearCache();
    }

    @Test
    public void productPageRecommendsOtherProductsOfItsDepartment() throws Exception {
        launch(null);
        search("tv");
        openProduct(TV40);

        await("recommendations", () -> recommendationTexts(contentFragment().getView()).contains(TV55));
        // The page's own product must not appear among its recommendations.
        assertFalse(recommendationTexts(contentFragment().getView()).contains(TV40));
        // The request names the opened product by tcin 13000100.
        assertTrue(server.requests().toString().contains("/v1/recommendations/ProductViewedViewed?tcin=13000100"));
    }

    @Test
    public void emptyCartShowsPopularPicks() throws Exception {
        launch(null);
        openCart();

        String picks = activity.getString(R.string.cart_product_popular_picks);
        await("popular picks", () -> recommendationTexts(cartPane()).contains(picks));
        assertTrue(server.requests().toString().contains("/rrserver/api/rrPlatform/recsForPlacements"));
    }

    @Test
    public void emptyCartShowsTheLastViewedProductsNewestFirst() throws Exception {
        launch(null);
        search("tv");
        openProduct(TV40);
        // Going back returns to the tv results, so the second TV can be tapped from them.
        activity.onBackPressed();
        idle(500);
        openProduct(TV55);
        search("headphones");
        openProduct("Noise Cancelling Headphones");
        openCart();

        String recent = activity.getString(R.string.cart_product_recently_viewed);
        await("recently viewed", () -> recommendationTexts(cartPane()).contains(recent));
        ViewPager pager = (ViewPager) cartPane().findViewById(R.id.cart_recos_pager);
        // The items were viewed as 40" TV, then 55" TV, then headphones. Newest first, that gives
        // headphones, 55" TV, 40" TV, so child 1 of the first page is the 55" TV the wait below
        // expects.
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        firstPage.getChildAt(1).performClick();

        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains(TV55));
    }

    private void openProduct(String title) throws Exception {
        awaitProductTitles();
        tapProduct(title);
        await("product page " + title, () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains(title));
    }

    private void openCart() throws Exception {
        activity.findViewById(R.id.btnActionRight).performClick();
        await("the cart pane", () -> activity.isRightPaneShowing());
    }

    private View cartPane() {
        return activity.findViewById(R.id.cartContainer);
    }

    private static String recommendationTexts(View root) {
        // A null root or missing area reads as "", so the waits keep polling.
        View recos = root == null ? null : root.findViewById(R.id.recos_content);
        return recos == null ? "" : visibleTexts(recos);
    }
}
