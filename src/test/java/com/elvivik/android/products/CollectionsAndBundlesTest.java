/*
 * Opens a category's product list and checks how collections and virtual bundles open from it. A
 * collection row opens a CollectionFragment listing its items. A bundle row opens
 * VirtualBundleDetailFragment, whose expandable adapter is flattened into group names and their
 * children to check its lists. In that detail screen the test picks an item, reopens its list to
 * see the check mark, and scrolls until the return-policy footer shows. The bundle row's quick-add
 * button opens a panel whose build button leads to the same detail screen. Small helpers find
 * shown rows by text and climb from a child view to its list row.
 */
package com.elvivik.android.products;

import static com.elvivik.android.testing.Controls.assertShownWithWord;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvivik.android.adapters.VirtualBundleAdapter;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.data.products.VirtualBundleList;
import com.elvivik.android.fragment.collection.CollectionFragment;
import com.elvivik.android.fragment.products.VirtualBundleDetailFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In a category's product list, a collection opens with its items and a virtual bundle opens its lists,
 * from its row or from its row's build button.
 */
public class CollectionsAndBundlesTest extends ProductsTestBase {

    @Test
    public void collectionProductOpensItsItems() throws Exception {
        openKitsCategory();

        tapProduct("Cozy Dorm Room Collection");

        // The fragment can be swapped in before its list has loaded, so the wait also needs at
        // least one title.
        await("collection items", () -> contentFragment() instanceof CollectionFragment && !listTitles().isEmpty());
        assertEquals(Arrays.asList("Queen Cotton Sheet Set", "Down Alternative Comforter", "Memory Foam Pillow"),
                listTitles());
        assertShownWithWord(contentFragment().getView().findViewById(R.id.pdp_product_title),
                "Cozy Dorm Room Collection");
    }

    @Test
    public void virtualBundleOpensItsListsToChooseFrom() throws Exception {
        openKitsCategory();

        tapProduct("Game Night Bundle");

        await("bundle lists", () -> contentFragment() instanceof VirtualBundleDetailFragment
                && ((VirtualBundleDetailFragment) contentFragment()).mAdapter != null);
        VirtualBundleAdapter lists = ((VirtualBundleDetailFragment) contentFragment()).mAdapter;
        List<String> shown = new ArrayList<String>();
        // Each group adds its name with a trailing colon, followed by its children. The expected
        // list below therefore interleaves "Board Game:" with its two games, then "Building Set:"
        // with its two sets.
        for (int group = 0; group < lists.getGroupCount(); group++) {
            shown.add(((VirtualBundleList) lists.getGroup(group)).getListName() + ":");
            for (int child = 0; child < lists.getChildrenCount(group); child++) {
                shown.add(((IProductItemData) lists.getChild(group, child)).getTitle());
            }
        }
        assertEquals(Arrays.asList("Board Game:", "Property Trading Board Game", "Word Tiles Game",
                "Building Set:", "City Fire Station Building Set", "Classic Brick Box"), shown);

        // the open list prompts a choice; a tapped item is marked chosen on its list's row and, reopened, with a check
        String game = "Property Trading Board Game";
        ExpandableListView list = (ExpandableListView) contentFragment().getView().findViewById(R.id.bdp_listview);
        // The first group opens on its own; its game row showing is the sign that it is expanded.
        await("the first list open", () -> shownRow(list, R.id.virtual_bundle_list_item_name, game) != null);
        // Passing null as the text matches any shown selected-item view; before a pick, it must
        // show the choose prompt.
        assertShownWithWord(shownRow(list, R.id.virtual_bundle_list_item_category_selected_item, null),
                activity.getString(R.string.virtual_bundle_list_item_category_choose));
        // performItemClick needs the list's direct child, so rowOf climbs from the name view to
        // its row before the row's position is looked up.
        View row = rowOf(list, shownRow(list, R.id.virtual_bundle_list_item_name, game));
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The half-second idle lets the click's redraw finish before the row text is read again.
        idle(500);
        assertShownWithWord(shownRow(list, R.id.virtual_bundle_list_item_category_selected_item, game), game);
        // Tapping the list's title row reopens it, so the picked item's row shows again with its
        // selected mark.
        row = rowOf(list, shownRow(list, R.id.virtual_bundle_list_item_category_title, "Board Game"));
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle(500);
        row = rowOf(list, shownRow(list, R.id.virtual_bundle_list_item_name, game));
        assertShownWithWord(row.findViewById(R.id.virtual_bundle_list_item_selected),
                activity.getString(R.string.plp_bundle_item_selected));

        // scrolled to the end, the list's footer offers the return policy
        await("the list's end", () -> {
            list.scrollListBy(list.getHeight() / 2);
            return shownRow(list, R.id.bdp_footer_return_link, null) != null;
        });
        assertShownWithWord(shownRow(list, R.id.bdp_footer_return_link, null),
                activity.getString(R.string.bdp_view_return_policy));
    }

    @Test
    public void aBundleRowsBuildButtonShowsItsListsThenOpensThem() throws Exception {
        openKitsCategory();
        // quickAdd returns null while the row or its button is not yet laid out, so the wait
        // covers both.
        await("the bundle's row", () -> quickAdd(productRow("Game Night Bundle")) != null);

        quickAdd(productRow("Game Night Bundle")).performClick();
        await("the bundle's panel", () -> contentFragment().getView().findViewById(R.id.build_bundle) != null
                && contentFragment().getView().findViewById(R.id.build_bundle).isShown());
        View panel = contentFragment().getView().findViewById(R.id.virtual_bundle_lists_container);
        // The panel names the bundle whose button was tapped, which ties the panel to that row.
        assertEquals("Game Night Bundle", ((TextView) panel.findViewById(R.id.itemTitle)).getText().toString());
        View build = panel.findViewById(R.id.build_bundle);
        assertShownWithWord(build, activity.getString(R.string.plp_build_bundle));
        build.performClick();

        await("bundle lists", () -> contentFragment() instanceof VirtualBundleDetailFragment
                && ((VirtualBundleDetailFragment) contentFragment()).mAdapter != null);
    }

    /** The shown row of the content fragment's product list that names that product, or null. */
    private View productRow(String title) {
        // The list can be missing while the fragment is swapping, and then no row is found and the
        // caller keeps waiting.
        ViewGroup list = (ViewGroup) contentFragment().getView().findViewById(R.id.list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // The added newline keeps a row whose text only starts with the title from matching.
            if (visibleTexts(list.getChildAt(i)).contains(title + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown view with that id (and text, if given) among the list's rows, or null. */
    private static View shownRow(ViewGroup list, int id, String text) {
        // Only children that are laid out now are searched, so a row scrolled off screen is not
        // found until the list shows it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            // The cast to TextView happens only when a text is given; with null, any shown view
            // with the id matches.
            if (found != null && found.isShown()
                    && (text == null || text.equals(((TextView) found).getText().toString()))) {
                return found;
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    private static View rowOf(ViewGroup list, View view) {
        // The view must lie inside the list; otherwise the climb reaches a parent that is not a
        // View and the cast fails.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
