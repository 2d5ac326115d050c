/*
 * Callback told which store row was chosen, with its view, item and position.
 */
package com.elvivik.android.adapters;

import android.view.View;

import com.elvivik.android.data.stores.TargetLocation;

public interface StoreClickListener {
    
    void onItemClicked(View itemView, TargetLocation item, int position);
}
