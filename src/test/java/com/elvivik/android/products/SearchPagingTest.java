/*
 * Drives the product screen through the base class's launch and search helpers, then checks the
 * server's request log and the shown views for two behaviours. Scrolling to the last list row
 * fetches page two of the results. A search term covered by the fetched override list shows a
 * banner, and clicking it opens a category. The override test runs the started caching service by
 * hand and waits for its list before searching, so the overrides are in place when the search
 * runs.
 */
package com.elvivik.android.products;

import static com.elvivik.android.testing.Controls.assertShownWithWord;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.searchoverrides.SearchOverrideList;
import com.elvivik.android.fragment.products.ProductListFragment;
import com.elvivik.android.service.TargetSearchOverridesUpdateService;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.util.Arrays;
import java.util.HashSet;

/** Results come a page at a time as the list scrolls; a search the data set overrides shows its banner, which opens its category. */
public class SearchPagingTest extends ProductsTestBase {

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        launch(null);
        search("e");
        // The title count marks the arrival of the first page; a larger total after the scroll
        // means more rows joined the list.
        await("first page", () -> productTitles().size() == 24);

        ListView list = (ListView) contentFragment().getView().findViewById(R.id.list);
        // Selecting the last row moves the list to its end, and reaching that position is what
        // asks for the next page.
        list.setSelection(list.getCount() - 1);

        await("second page", () -> productTitles().size() == 37);
        // The request log confirms that the extra rows came from a pageNumber=2 request for the
        // same term.
        assertTrue(server.requests().toString().contains("/v2/products/search?searchTerm=e&pageNumber=2"));
    }

    @Test
    public void searchOverrideBannerShowsAboveTheResults() throws Exception {
        launch(null);
        // The override service is started at launch but is not run by the test framework on its
        // own, so it is run here before the search.
        runStartedOverridesService();
        await("overrides loaded", this::overridesLoaded);
        search("tv");

        // banner() returns null until the fragment's view holds the override image, so the null
        // check has to come before isShown.
        await("override banner", () -> banner() != null && banner().isShown() && !productTitles().isEmpty());
        assertShownWithWord(contentFragment().getView().findViewById(R.id.searchOverrideImage), "Shop TVs");
        assertTrue(banner().hasOnClickListeners());

        // The banner opens the override's page: the TVs category.
        banner().performClick();
        // Lets the work queued by the click run before the content fragment is checked.
        idle(1000);
        // Titles are compared as sets, so the order the category lists them in does not matter.
        await("TVs category", () -> contentFragment() instanceof ProductListFragment && new HashSet<String>(Arrays.asList(
                "40\" 1080p LED TV", "55\" 4K Ultra HD Smart TV", "32\" 720p LED TV")).equals(shownProductTitles()));
    }

    /** Runs the override caching service the launcher started, on its own thread, as the system does. */
    private void runStartedOverridesService() throws Exception {
        // Started services come off the queue in start order. This loop drops the others until it
        // reaches the override service's intent; null means the queue ran out, which the assertion
        // below reports.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null
                && !TargetSearchOverridesUpdateService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("override service not started", started != null);
        IntentServiceController<TargetSearchOverridesUpdateService> service = Robolectric
                .buildIntentService(TargetSearchOverridesUpdateService.class, started).create().startCommand(0, 1);
        // The work runs off the test thread, so the test waits for stopSelf before destroying the
        // service; destroying it earlier could cut the fetch short.
        await("override service done", () -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** The app holds the fetched override list. */
    private boolean overridesLoaded() {
        // True only when the list holds at least one Android entry; a null list, null entries or
        // an empty list all count as not loaded.
        SearchOverrideList list = TargetApplication.getSearchOverridesManager().getSearchOverridList();
        return list != null && list.getAndroidOverrides() != null && list.getAndroidOverrides().size() > 0;
    }

    private View banner() {
        // The banner is reached through its image, because the image's parent is the clickable
        // banner. The result is null when the fragment has no view yet or the image is absent.
        View image = contentFragment().getView() == null ? null
                : contentFragment().getView().findViewById(R.id.searchOverrideImage);
        return image == null ? null : (View) image.getParent();
    }
}
