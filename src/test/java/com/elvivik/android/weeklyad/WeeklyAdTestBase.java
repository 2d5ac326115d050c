/*
 * Shared weekly ad steps built on StoresTestBase's navigation. openMyStoresAd launches the app,
 * makes Nicollet Mall My Store and opens its ad covers; openFlyerFromCover and searchWeeklyAd
 * start from there. Each step ends in an await, so callers get a fragment whose view already
 * exists. My Store is cleared before every test. itemTitles and tapItem build each row's view from
 * the adapter rather than reading the list's child views, so rows need not be laid out.
 */
package com.elvivik.android.weeklyad;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.fragment.weeklyad.WeeklyAdCoverFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdPromotionFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdSearchFragment;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.stores.StoresTestBase;
import com.elvivik.ui.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Weekly ad screens against the stand-in server's weekly ad (stubs/server/data/weeklyad.json):
 * My Store is set the way a user sets it, from a store's details.
 */
public abstract class WeeklyAdTestBase extends StoresTestBase {

    /** Store 1375 "Nicollet Mall" (ZIP 55403), weekly ad slug nicollet-mall-1375. */
    protected static final String ZIP = "55403";
    protected static final String SLUG = "nicollet-mall-1375";

    /** As in a new process: no My Store left in StoreManager's static cache by an earlier test of this JVM. */
    @Before
    public void forgetMyStore() {
        StoreManager.unsetMyStore(RuntimeEnvironment.getApplication());
    }

    /** Finds the store by ZIP from the side nav, makes it My Store from its details, back to the main menu. */
    protected void setMyStore(String zip, String storeName) throws Exception {
        Fragment details = openStore(zip, storeName);
        details.getView().findViewById(R.id.storeSetMyStoreText).performClick();
        idle(500);
        // Going back to the top-level menu leaves the side nav where the following tapSideNav
        // calls start.
        tapCrumb(activity.getString(R.string.top_level_menu));
    }

    /** Launches the app, sets My Store to Nicollet Mall and opens its weekly ad from the side nav: the covers. */
    protected WeeklyAdCoverFragment openMyStoresAd() throws Exception {
        launch(null);
        setMyStore(ZIP, "Nicollet Mall");
        tapSideNav("Weekly Ad");
        return awaitContent(WeeklyAdCoverFragment.class);
    }

    /** Opens My Store's weekly ad from the side nav and taps its first cover (promotion 20240901). */
    protected WeeklyAdPromotionFragment openFlyerFromCover() throws Exception {
        final WeeklyAdCoverFragment covers = openMyStoresAd();
        // The cover is matched by its content description, built from this resource and validity
        // text. A change to either the resource or the promotion's dates stops the await from ever
        // finding it.
        final String cover = activity.getString(R.string.weekly_ad_cover_page_image,
                "Valid Sep 1 through Sep 7 at Nicollet Mall");
        // The list is declared outside the lambda so that the view found by the await can be
        // clicked once the await returns.
        final ArrayList<View> found = new ArrayList<View>();
        await("the cover", () -> {
            covers.getView().findViewsWithText(found, cover, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !found.isEmpty();
        });
        // Only the first match is tapped; any other view with the same description is ignored.
        found.get(0).performClick();
        idle(500);
        return awaitContent(WeeklyAdPromotionFragment.class);
    }

    /** From the promotion's side nav, its search item, then the query typed into the search box and submitted. */
    protected WeeklyAdSearchFragment searchWeeklyAd(String query) throws Exception {
        openMyStoresAd();
        // These two taps lead from the covers to the menu that lists the search item, which the
        // await below waits for.
        tapSideNav("Nicollet Mall");
        tapSideNav("Weekly Ad");
        final String item = activity.getString(R.string.search_wa_menu);
        await("the search item", () -> sideNavTitles().contains(item));
        tapSideNav(item);
        submitSearch(query);
        return awaitContent(WeeklyAdSearchFragment.class);
    }

    protected List<String> sideNavTitles() {
        List<String> titles = new ArrayList<String>();
        // Each item is cast to AMenuItem, so an adapter holding any other type throws
        // ClassCastException.
        for (int i = 0; i < sideNavList().getAdapter().getCount(); i++) {
            titles.add(((com.elvivik.android.navigation.AMenuItem) sideNavList().getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Waits until the fragment shown in the content pane is of that type. */
    protected <T extends Fragment> T awaitContent(final Class<T> type) throws Exception {
        // A fragment can be in the content pane before its view is created, and callers use
        // getView right away, so both checks are needed.
        await(type.getSimpleName() + " shown", () -> type.isInstance(contentFragment())
                && contentFragment().getView() != null);
        // The cast cannot fail here, since the await has just seen a fragment of this type in the
        // pane.
        return type.cast(contentFragment());
    }

    /** The titles of the weekly ad item rows a list shows, in order. */
    protected static List<String> itemTitles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // A missing list or adapter gives an empty result rather than an exception, so
        // awaitItemTitles keeps polling while the screen loads.
        if (list == null || list.getAdapter() == null) {
            return titles;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Positions whose item is null, such as headers added without data, have no title and
            // are skipped.
            if (list.getAdapter().getItem(i) == null) {
                continue;
            }
            // A fresh row is built for each position with no convertView, so rows off screen are
            // read too. A row layout without itemTitle makes this throw NullPointerException.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        }
        return titles;
    }

    /** Taps the item row with that title, as a user does (headers and footers count as rows). */
    protected static void tapItem(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // i is an adapter position with headers counted, which is what performItemClick
            // expects. The first row whose title equals the argument wins.
            if (list.getAdapter().getItem(i) != null && title.equals(((TextView) list.getAdapter()
                    .getView(i, null, list).findViewById(R.id.itemTitle)).getText().toString())) {
                // The view argument is null; the list's OnItemClickListener still gets this
                // position and id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // The message lists the titles present, for example "no item LED TVs in [...]".
        throw new AssertionError("no item " + title + " in " + itemTitles(list));
    }

    protected List<String> awaitItemTitles(final Fragment fragment, final int listId, final int count)
            throws Exception {
        // The view is checked first because the condition can run before it exists. An exact count
        // keeps waiting while there are fewer rows or more.
        await(count + " items", () -> fragment.getView() != null
                && itemTitles((ListView) fragment.getView().findViewById(listId)).size() == count);
        // The titles are read again after the wait, so the result is the list that reached the
        // count.
        return itemTitles((ListView) fragment.getView().findViewById(listId));
    }
}
