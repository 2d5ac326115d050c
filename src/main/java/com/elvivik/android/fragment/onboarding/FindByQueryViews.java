package com.elvivik.android.fragment.onboarding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Views for displaying the find by query onboarding page.
 */
final class FindByQueryViews {

    /** Input for the query **/
    public EditText queryInput;

    /** Button to clear the query input **/
    public ImageButton clearQueryButton;

    /** Adapter for displaying found stores **/
    public StoreListAdapter storeAdapter;

    /** View which will contain the list of stores matching the query **/
    public ListView listView;

    /** The progress view **/
    public View progress;

    /** Displayed when no stores are found **/
    public TextView empty;

    /**
     * Init views.
     *
     * @param parent parent view
     */
    public FindByQueryViews(final View parent) {
        // The casts throw if the layout changes these views' types. empty must stay a TextView
        // because the fragment sets its text.
        queryInput = (EditText) parent.findViewById(R.id.query_input);
        clearQueryButton = (ImageButton) parent.findViewById(R.id.btn_clear);
        listView = (ListView) parent.findViewById(R.id.find_store_listview);
        progress = parent.findViewById(R.id.find_store_progress);
        empty = (TextView) parent.findViewById(R.id.find_store_empty);
    }
}
