package com.elvivik.android.overflow;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Callbacks for populating and handling the overflow options
 */
public interface OverflowMenuCallbacks {
	/**
	 * @return A list of options (as CharSequence) which a user can select from
	 */
	public CharSequence[] onCreateTargetOverflowOptionsDialog();

	/**
	 * Called when an item is selected from the overflow dlg
	 * 
	 * @param index
	 *            Index of the selected item
	 * @param value
	 *            The selected value
	 * @return true to indicate the item was handled
	 */
	public boolean onTargetOverflowOptionsDialogItemSelected(int index, CharSequence value);

	/**
	 * @param menu
	 *            The menu to populate with options
	 * @param inflater
	 *            The menu inflater which can be used to populate the menu
	 */
	public void onCreateTargetOverflowOptionsMenu(Menu menu, MenuInflater inflater);

	/**
	 * Called when an item is selected from the menu
	 * 
	 * @param item
	 *            The selected item
	 * @return true to indicate the item was handled
	 */
	public boolean onTargetOverflowOptionsMenuItemSelected(MenuItem item);

	/**
	 * Called when the overflow has been created
	 * 
	 * @param dialog
	 *            The dialog that represents the overflow menu (DO NOT KEEP A HARD REFERENCE TO IT !). The object passed
	 *            in can be an OverflowDialogFragment, or an OverflowPopupMenu.
	 */
	void onOverflowCreated(OverflowDialog dialog);
}
