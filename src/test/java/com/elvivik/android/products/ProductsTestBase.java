package com.elvivik.android.products;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvivik.android.adapters.ProductListItemAdapter;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/** The launcher against the stand-in server, with the header search as a user types into it. */
public abstract class ProductsTestBase extends ShellTestBase {

    /** Opens the header search and types the query, without submitting it. */
    protected EditText type(String query) {
        activity.findViewById(R.id.btnActionSearch).performClick();
        idle(300);
        EditText box = (EditText) activity.findViewById(R.id.searchBox);
        box.setText(query);
        idle(0);
        return box;
    }

    /** Types the query into the header search, submits it, and hands the search intent back to the launcher. */
    protected void search(String query) {
        type(query).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        deliverStartedIntent(Intent.ACTION_SEARCH);
    }

    /** The launcher started an activity with that action at itself: hand the intent in as the system does. */
    protected void deliverStartedIntent(String action) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !action.equals(started.getAction())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue("no " + action + " intent started", started != null);
        controller.pause().newIntent(started).resume();
        idle(500);
    }

    /** The titles of the products the content fragment's list shows, in order, once it shows some. */
    protected List<String> awaitProductTitles() throws Exception {
        await("product list", () -> !productTitles().isEmpty());
        return productTitles();
    }

    protected List<String> productTitles() {
        List<String> titles = new ArrayList<String>();
        Fragment content = contentFragment();
        ListView list = content == null || content.getView() == null ? null
                : (ListView) content.getView().findViewById(R.id.list);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof ProductListItemAdapter) {
            for (ProductItemData item : ((ProductListItemAdapter) adapter).getItems()) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    /** Taps the row of the content list that shows the product with that title. */
    protected void tapProduct(String title) {
        ListView list = (ListView) contentFragment().getView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ProductItemData && title.equals(((ProductItemData) item).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle(500);
                return;
            }
        }
        throw new AssertionError("no product row " + title);
    }

    protected String contentTexts() {
        Fragment content = contentFragment();
        return content == null || content.getView() == null ? "" : visibleTexts(content.getView());
    }
}
