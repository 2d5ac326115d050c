package com.elvivik.android.products;

import static org.junit.Assert.assertEquals;

import com.elvivik.android.adapters.VirtualBundleAdapter;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.data.products.VirtualBundleList;
import com.elvivik.android.fragment.collection.CollectionFragment;
import com.elvivik.android.fragment.products.VirtualBundleDetailFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J13: in a category's product list, a collection opens with its items and a virtual bundle opens its lists. */
public class CollectionsAndBundlesTest extends ProductsTestBase {

    @Test
    public void collectionProductOpensItsItems() throws Exception {
        openKitsCategory();

        tapProduct("Cozy Dorm Room Collection");

        await("collection items", () -> contentFragment() instanceof CollectionFragment && !listTitles().isEmpty());
        assertEquals(Arrays.asList("Queen Cotton Sheet Set", "Down Alternative Comforter", "Memory Foam Pillow"),
                listTitles());
    }

    @Test
    public void virtualBundleOpensItsListsToChooseFrom() throws Exception {
        openKitsCategory();

        tapProduct("Game Night Bundle");

        await("bundle lists", () -> contentFragment() instanceof VirtualBundleDetailFragment
                && ((VirtualBundleDetailFragment) contentFragment()).mAdapter != null);
        VirtualBundleAdapter lists = ((VirtualBundleDetailFragment) contentFragment()).mAdapter;
        List<String> shown = new ArrayList<String>();
        for (int group = 0; group < lists.getGroupCount(); group++) {
            shown.add(((VirtualBundleList) lists.getGroup(group)).getListName() + ":");
            for (int child = 0; child < lists.getChildrenCount(group); child++) {
                shown.add(((IProductItemData) lists.getChild(group, child)).getTitle());
            }
        }
        assertEquals(Arrays.asList("Board Game:", "Property Trading Board Game", "Word Tiles Game",
                "Building Set:", "City Fire Station Building Set", "Classic Brick Box"), shown);
    }
}
