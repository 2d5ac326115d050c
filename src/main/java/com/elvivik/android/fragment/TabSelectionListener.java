package com.elvivik.android.fragment;

/**
 * Listener if the user changed tabs.
 * 
 */
public interface TabSelectionListener {
	/**
	 * Called when the user changes tabs.
	 * @param tabId The id of the tab that was selected by the user.
	 */
	public void onTabSelected(int tabId);
}
