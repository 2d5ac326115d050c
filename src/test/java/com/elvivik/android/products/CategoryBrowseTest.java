/*
 * Walks the side nav from Products to Electronics to TVs and checks that the product list opens
 * with the TVs in the expected order. It also checks that the request carried the category
 * parameter.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvivik.android.fragment.products.ProductListFragment;

import org.junit.Test;

import java.util.Arrays;

/** The side nav's Products drills down the stand-in's category tree to a category's products. */
public class CategoryBrowseTest extends ProductsTestBase {

    @Test
    public void drillingDownToACategoryListsItsProductsBestSellingFirst() throws Exception {
        launch(null);
        tapSideNav("Products");
        // Each level loads after the tap before it, so the test waits for the next row to exist
        // before tapping it; tapping too early would miss the row.
        await("departments", () -> hasSideNavRow("Electronics"));
        tapSideNav("Electronics");
        await("categories", () -> hasSideNavRow("TVs"));
        tapSideNav("TVs");

        assertTrue(contentFragment() instanceof ProductListFragment);
        // The expected order runs from 55" to 32", so the test fails if the list falls back to
        // another sort.
        assertEquals(Arrays.asList("55\" 4K Ultra HD Smart TV", "40\" 1080p LED TV", "32\" 720p LED TV"),
                awaitProductTitles());
        assertTrue(server.requests().toString().contains("category=101"));
    }
}
