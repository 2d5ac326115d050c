package com.elvivik.android.loaders.cart;

/**
 * Notified when the continue action should be enabled or disabled.
 */
public interface ContinueEnableListener {

	/**
	 * Called with true to enable the continue action and false to disable it.
	 */
	public void onContinueEnable(boolean enabled);
}
