/*
 * Cleanup task that removes only the exact watcher instance it was given, so any other text
 * watchers on that EditText stay attached.
 */
package com.mitetia.mobileReplay.capture;

import android.text.TextWatcher;
import android.widget.EditText;

class TextWatcherRemover implements Runnable {
	final ViewWalker walker;
	final EditText text;
	final TextWatcher watcher;

	TextWatcherRemover(ViewWalker walker, EditText view, TextWatcher watcher) {
		this.walker = walker;
		this.text = view;
		this.watcher = watcher;
	}

	@Override
	public void run() {
		text.removeTextChangedListener(watcher);
	}
}
