/*
 * Cleanup task queued by ViewWalker. When run, it clears the listener on a DatePicker's
 * CalendarView by passing null.
 */
package com.mitetia.mobileReplay.capture;

import android.widget.DatePicker;

class DateListenerRemover implements Runnable {
	final ViewWalker walker;
	final DatePicker datePicker;

	DateListenerRemover(ViewWalker walker, DatePicker view) {
		this.walker = walker;
		this.datePicker = view;
	}

	@Override
	public void run() {
		datePicker.getCalendarView().setOnDateChangeListener(null);
	}
}
