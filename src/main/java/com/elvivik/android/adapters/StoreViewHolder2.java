/*
 * Holds the views of one store list row, so StoreListAdapter3 can rebind a recycled row without
 * repeated lookups.
 */
package com.elvivik.android.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivik.ui.R;

class StoreViewHolder2 {
	final TextView mStoreName;
	final ImageView mFIATSIconIndicator;
	final TextView mFIATSTextIndicator;
	final ImageButton mStoreSelectionImageButton;
	
	/**
	 * All four views are looked up once from the row root, so the row layout must contain every
	 * one of these ids.
	 */
	public StoreViewHolder2(View root) {
		mStoreSelectionImageButton = (ImageButton) root.findViewById(R.id.store_select_button);
		mStoreName = (TextView) root.findViewById(R.id.storeName);
		mFIATSIconIndicator = (ImageView) root.findViewById(R.id.fiatAvailabilityIconIndicator);
		mFIATSTextIndicator = (TextView) root.findViewById(R.id.fiatAvailabilityTextIndicator);
	}
}
