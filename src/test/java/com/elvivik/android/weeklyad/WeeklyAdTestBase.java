package com.elvivik.android.weeklyad;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.fragment.map.StoreDetailsFragment;
import com.elvivik.android.stores.StoresTestBase;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Weekly ad screens against the stand-in server's weekly ad (stubs/server/data/weeklyad.json):
 * My Store is set the way a user sets it, from a store's details.
 */
public abstract class WeeklyAdTestBase extends StoresTestBase {

    /** Store 1375 "Nicollet Mall", weekly ad slug nicollet-mall-1375. */
    protected static final String STORE = "1375";
    protected static final String SLUG = "nicollet-mall-1375";

    protected void setMyStore(String storeNumber, String storeName) throws Exception {
        Fragment details = show(StoreDetailsFragment.newInstance(storeNumber));
        awaitShown(details, storeName);
        details.getView().findViewById(R.id.storeSetMyStoreText).performClick();
        idle(500);
    }

    /** Waits until the fragment shown in the content pane is of that type. */
    protected <T extends Fragment> T awaitContent(final Class<T> type) throws Exception {
        await(type.getSimpleName() + " shown", () -> type.isInstance(contentFragment())
                && contentFragment().getView() != null);
        return type.cast(contentFragment());
    }

    /** The titles of the weekly ad item rows a list shows, in order. */
    protected static List<String> itemTitles(ListView list) {
        List<String> titles = new ArrayList<String>();
        if (list == null || list.getAdapter() == null) {
            return titles;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == null) {
                continue;
            }
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        }
        return titles;
    }

    /** Taps the item row with that title, as a user does (headers and footers count as rows). */
    protected static void tapItem(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null && title.equals(((TextView) list.getAdapter()
                    .getView(i, null, list).findViewById(R.id.itemTitle)).getText().toString())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + title + " in " + itemTitles(list));
    }

    protected List<String> awaitItemTitles(final Fragment fragment, final int listId, final int count)
            throws Exception {
        await(count + " items", () -> fragment.getView() != null
                && itemTitles((ListView) fragment.getView().findViewById(listId)).size() == count);
        return itemTitles((ListView) fragment.getView().findViewById(listId));
    }
}
