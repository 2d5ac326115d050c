/*
 * Cleanup task queued by ViewWalker. When run, it clears a TimePicker's time-changed listener by
 * setting it to null.
 */
package com.mitetia.mobileReplay.capture;

import android.widget.TimePicker;

class TimeListenerRemover implements Runnable {
	final ViewWalker walker;
	final TimePicker timePicker;

	TimeListenerRemover(ViewWalker walker, TimePicker view) {
		this.walker = walker;
		this.timePicker = view;
	}

	@Override
	public void run() {
		timePicker.setOnTimeChangedListener(null);
	}
}
