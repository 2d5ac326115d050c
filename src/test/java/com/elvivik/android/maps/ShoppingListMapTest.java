/*
 * Checks that opening the shopping list's store map reorders the list into a route and pins the
 * items on the current level. The test first clears the list database and adds five typed items
 * one at a time. It waits after each add until the tracked count has grown, because each item goes
 * on top and the starting order depends on that. It then launches in the store, opens the list,
 * taps the map gripper and polls the adapter's rows until they read in route order. Last, it
 * checks the pins on level 1 and the store lookup request.
 */
package com.elvivik.android.maps;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;
import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In a mapped store the shopping list's store map shows where the items are, and the list is
 * sorted into a walking route (ItemSorter) from the selected first item: the nearest ones on its
 * level, then the next level; items the store cannot place go last.
 */
public class ShoppingListMapTest extends MapsTestBase {

    @Test
    public void openingTheMapSortsTheListByLocationAndPinsTheItems() throws Exception {
        // Starting from an empty database makes the count checks below line up with the loop
        // index; leftover items would keep the count from ever equalling i + 1.
        ShoppingListDatabase.clearInstance();
        // each typed item goes on top: the list reads chips, stamps, headphones, yoga mat, juice
        String[] typed = {"orange juice", "yoga mat", "headphones", "stamps", "potato chips"};
        for (int i = 0; i < typed.length; i++) {
            ShoppingListHelper.addItem(new ShoppingListItem(typed[i]), ShoppingListSource.TYPEAHEAD, null, false);
            // A final copy of the expected count is needed because the lambda cannot capture the
            // changing loop variable.
            final int count = i + 1;
            // Waiting for each item to be stored before adding the next keeps the newest-on-top
            // order fixed as chips, stamps, headphones, yoga mat, juice.
            await(typed[i] + " stored", () -> ShoppingListDatabase.getTrackedItemCount() == count);
        }
        launchInStore();
        tapSideNav("Shopping List");
        ShoppingListFragment list = (ShoppingListFragment) contentFragment();
        View gripper = list.getView().findViewById(R.id.store_map_gripper);
        // The gripper only appears once the app knows it is in a mapped store, so tapping it
        // earlier would do nothing.
        await("the store map gripper", () -> gripper.getVisibility() == View.VISIBLE);

        // Opening the map is what triggers the sort; before this tap the list is still in typed
        // order.
        gripper.performClick();
        // chips (G12) and juice (G14) are neighbours on level 1, the yoga mat (S2) is across it;
        // the headphones (E23) are on level 2; stamps are not sold there
        List<String> route = Arrays.asList("potato chips", "orange juice", "yoga mat", "headphones", "stamps");
        await("the list in route order", () -> route.equals(rows(list)));
        PIMapView map = (PIMapView) list.getView().findViewById(R.id.pi_map);
        // Three pins are expected: chips, juice and the yoga mat on level 1. The headphones are on
        // level 2 and stamps have no place, so neither is pinned on this level.
        await("the level 1 pins", () -> map.getCurrentZone() != null
                && zone(0).equals(map.getCurrentZone().getZoneUUID()) && pins(map).size() == 3);
        for (PILocation pin : pins(map)) {
            assertEquals(zone(0), pin.zone);
        }
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.pi_map_container).getVisibility());
        assertRequested("GET /pi/stores/1375/lookup?");
    }

    /**
     * Reads the titles in adapter order, which is the order the list shows. Entries that are not
     * ShoppingListItem, such as section rows, are skipped. A missing adapter gives an empty list,
     * so the await keeps polling instead of failing.
     */
    private static List<String> rows(ShoppingListFragment list) {
        ListAdapter adapter = ((ListView) list.getView().findViewById(R.id.list_view)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ShoppingListItem) {
                titles.add(((ShoppingListItem) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }
}
