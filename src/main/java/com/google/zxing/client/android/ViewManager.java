/*
 * Sizes the scan frame to half the display's pixel width and height, then asks the viewfinder to
 * lay out again; a null activity does nothing.
 */
package com.google.zxing.client.android;

import android.util.DisplayMetrics;

public class ViewManager {

	private final static double SCAN_WINDOW_RATIO = .5;
	
	/**
	 * Forces a resize of the scan window to a fraction of the display size.
	 */
	public static void resetSize(CaptureActivity captureActivity) {

		if (captureActivity != null) {
			DisplayMetrics dimensionMetrics = new DisplayMetrics();
			captureActivity.getWindowManager().getDefaultDisplay().getMetrics(dimensionMetrics);
			
			// For a 1080 by 1920 display this gives a 540 by 960 frame; the cast narrows the long
			// that Math.round returns.
			int width = (int) Math.round(dimensionMetrics.widthPixels * SCAN_WINDOW_RATIO);
			int height = (int) Math.round(dimensionMetrics.heightPixels * SCAN_WINDOW_RATIO);

			captureActivity.getCameraManager().setManualFramingRect(width, height);
			captureActivity.getViewfinderView().requestLayout();
		}
	}
}
