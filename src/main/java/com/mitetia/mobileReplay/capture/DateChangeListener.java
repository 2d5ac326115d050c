/*
 * Calendar listener that reports every selected-day change to the walker's activityHandler as a
 * scroll and ignores the chosen date.
 */
package com.mitetia.mobileReplay.capture;

import android.widget.CalendarView;

class DateChangeListener implements CalendarView.OnDateChangeListener {
	final ViewWalker walker;

	DateChangeListener(ViewWalker walker) {
		this.walker = walker;
	}

	@Override
	public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
		walker.activityHandler.onScroll();
	}
}
