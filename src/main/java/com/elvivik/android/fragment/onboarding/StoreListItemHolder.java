/*
 * Looks up the three text views of a store list row once, so the row can be filled without
 * searching its layout again. An id missing from the row's layout leaves that field null.
 */
package com.elvivik.android.fragment.onboarding;

import android.view.View;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Views of one onboarding_store_list_item row, kept as the row's tag.
 */
final class StoreListItemHolder {

    /** The store name **/
    public TextView storeName;

    /** First line of the store address **/
    public TextView storeAddress;

    /** Distance to the store **/
    public TextView distance;

    public StoreListItemHolder(final View parent) {
        storeName = (TextView) parent.findViewById(R.id.storeName);
        storeAddress = (TextView) parent.findViewById(R.id.storeAddress);
        distance = (TextView) parent.findViewById(R.id.store_distance);
    }
}
