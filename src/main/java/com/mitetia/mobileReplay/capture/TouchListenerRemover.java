/*
 * Cleanup task that sets a view's touch listener to null, whichever listener is set at that
 * moment.
 */
package com.mitetia.mobileReplay.capture;

import android.view.View;

class TouchListenerRemover implements Runnable {
	final ViewWalker walker;
	final View view;

	TouchListenerRemover(ViewWalker walker, View view) {
		this.walker = walker;
		this.view = view;
	}

	@Override
	public void run() {
		view.setOnTouchListener(null);
	}
}
