/*
 * Cleanup task queued by ViewWalker. When run, it clears a list view's scroll listener by setting
 * it to null.
 */
package com.mitetia.mobileReplay.capture;

import android.widget.AbsListView;

class ScrollListenerRemover implements Runnable {
	final ViewWalker walker;
	final AbsListView view;

	ScrollListenerRemover(ViewWalker walker, AbsListView view) {
		this.walker = walker;
		this.view = view;
	}

	@Override
	public void run() {
		view.setOnScrollListener(null);
	}
}
