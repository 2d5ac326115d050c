package com.elvivik.android.overflow;

/**
 * A callback for when an item in an overflow dialog is clicked
 */
public interface OverflowItemSelectedListener {
	/**
	 * The index is the zero-based position of the chosen entry in the displayed values.
	 */
	void onItemSelected(int index);
}
