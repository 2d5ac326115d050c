package com.elvivik.android.fragment;

import android.os.Bundle;

import com.elvivik.android.navigation.AMenuItem;

/**
 * Receives navigation menu selections. notifyItemSelected only reports a selection; the
 * handleItemSelected variants navigate.
 */
public interface NavigationItemHandler {
	/**
	 * Indicates that the user selected an item.
	 * @param item Selected Navigation item
	 * 
	 */
	public void notifyItemSelected(AMenuItem item);
	/**
     * Navigates to associated fragment.
     * @param item The NavigationItem that was selected.
     * @param args Arguments for the handler.
     */
	public void handleItemSelected(AMenuItem item, Bundle args);
	/**
	 * Navigates to associated fragment.
	 * @param item The NavigationItem that was selected.
	 * @param args Arguments for the handler.
	 * @param navigationLevel the navigation level
	 */
	
	public void handleItemSelected(AMenuItem item, Bundle args, int navigationLevel);

	/**
	 * Used for the item at initial launch rather than for a user's selection.
	 */
	public void handleInitialLaunch(AMenuItem item, Bundle args);

}
