/*
 * Implements Reporter with methods that do nothing: every report is dropped, isSendingReport
 * answers false, and the counting methods return 0.
 */
package com.elvivik.android.monitoring;

class NoOpReporter implements Reporter {

	@Override
	public boolean isSendingReport() {
		
		return false;
	}

	@Override
	public int reportEvent(String eventName) {
		
		// Returns 0 as the occurrence count, however often the event was reported.
		return 0;
	}

	@Override
	public void reportValue(String name, String value) {
		

	}

	@Override
	public void reportValue(String name, int value) {
		

	}

	@Override
	public void reportValue(String name, double value) {
		

	}

	@Override
	public void reportError(String error, int errorCode) {
		

	}

	@Override
	public void reportError(String error, Throwable throwable) {
		

	}

	@Override
	public int leaveAction() {
		return 0;
	}

}
