package com.elvivik.android.fragment.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elvivik.ui.R;

/**
 * Views for displaying the find by location onboarding page.
 */
final class FindByLocationViews {

    /** Adapter for displaying found stores **/
    public StoreListAdapter storeAdapter;

    /** View which will contain the list of nearby stores **/
    public ListView listView;

    /** The progress view **/
    public View progress;

    /** Displayed when no stores are found **/
    public View empty;

    /** The button for initiating find by query **/
    public Button findByQueryButton;

    /**
     * Init views.
     *
     * @param parent parent view
     */
    public FindByLocationViews(final View parent) {
        // The list, progress and empty ids are the same ones the query page layout uses.
        // findViewById returns null if the inflated layout lacks an id.
        listView = (ListView) parent.findViewById(R.id.find_store_listview);
        progress = parent.findViewById(R.id.find_store_progress);
        empty = parent.findViewById(R.id.find_store_empty);
        findByQueryButton = (Button) parent.findViewById(R.id.btn_find_different_store);
    }
}
