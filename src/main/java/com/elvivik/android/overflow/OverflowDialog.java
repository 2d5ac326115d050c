package com.elvivik.android.overflow;

/**
 * An interface over OverflowDialogFragment and OverflowPopupMenu
 */
public interface OverflowDialog {
	/**
	 * Both implementations null-check the listener, so passing null stops dismiss notifications.
	 */
	void setOnOverflowDialogDismissListener(OverflowDialogDismissListener listener);
	void dismiss();
}
