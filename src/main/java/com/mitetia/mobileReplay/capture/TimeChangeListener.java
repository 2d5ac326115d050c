/*
 * Time picker listener that reports every time change to the walker's activityHandler as a scroll
 * and ignores the hour and minute.
 */
package com.mitetia.mobileReplay.capture;

import android.widget.TimePicker;

class TimeChangeListener implements TimePicker.OnTimeChangedListener {
	final ViewWalker walker;

	TimeChangeListener(ViewWalker walker) {
		this.walker = walker;
	}

	@Override
	public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
		walker.activityHandler.onScroll();
	}
}
