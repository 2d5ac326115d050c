package com.elvivik.android.overflow;

/**
 * A callback for when an overflow dialog is dismissed
 */
public interface OverflowDialogDismissListener {
	/**
	 * Called after an overflow dialog or popup closes; it carries no data.
	 */
	void onOverflowDialogDismissed();
}
