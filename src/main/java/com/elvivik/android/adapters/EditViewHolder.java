/*
 * Holds the got/want editor controls found in a row's inflated edit stub: the two counts, their
 * increment and decrement buttons and the tappable containers, looked up once when the edit row is
 * created.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.TextView;

import com.elvivik.ui.R;

class EditViewHolder {
    final TextView mGotIncrement;
    final TextView mGotDecrement;
    final View mGotContainer;
    final TextView mGot;
    final TextView mWantIncrement;
    final TextView mWantDecrement;
    final View mWantContainer;
    final TextView mWant;

    /**
     * Stored adapter reference; the views are wired to EditViewClickListener by the adapter's
     * setupEditView.
     */
    final ListRegistryItemAdapter listAdapter;

    EditViewHolder(ListRegistryItemAdapter adapter, View view) {
        listAdapter = adapter;
        mGotIncrement = (TextView)view.findViewById(R.id.gotIncrement);
        mGotDecrement = (TextView)view.findViewById(R.id.gotDecrement);
        mGotContainer = view.findViewById(R.id.editGotContainer);
        mGot = (TextView)view.findViewById(R.id.gotCount);
        mWantIncrement = (TextView)view.findViewById(R.id.wantIncrement);
        mWantDecrement = (TextView)view.findViewById(R.id.wantDecrement);
        mWantContainer = view.findViewById(R.id.editWantContainer);
        mWant = (TextView)view.findViewById(R.id.wantCount);
    }
}
