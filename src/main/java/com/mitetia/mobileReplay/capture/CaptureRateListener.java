/*
 * Single-method callback that is handed a new capture rate as an int named fps.
 */
package com.mitetia.mobileReplay.capture;

interface CaptureRateListener {
	void onCaptureRateChanged(int fps);
}
