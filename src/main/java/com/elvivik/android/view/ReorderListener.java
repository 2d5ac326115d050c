package com.elvivik.android.view;

/**
 * This interface is used to define callback behavior when an item is reordered
 */
public interface ReorderListener {
	/**
	 * Callback for when an item has completed its reorder operation.
	 */
	public void onReorder();
}
