package com.elvivik.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Contains sub views of the Store List Item Layout.
 *
 */
class StoreViewHolder 
{
    /** The store name. */
	TextView mStoreName;
	/**
	 * Filled once in StoreListAdapter.getView and kept as the row view's tag.
	 */
	TextView mAddress;
	TextView mDistance;
	ImageView mFIATSIconIndicator;
	TextView mFIATSTextIndicator;
}
