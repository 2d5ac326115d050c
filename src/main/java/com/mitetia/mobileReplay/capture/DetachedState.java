/*
 * State after an activity detaches. Only attachActivity is overridden, and it switches to
 * ReadyCaptureState before asking the controller to get ready.
 */
package com.mitetia.mobileReplay.capture;

import android.app.Activity;

public class DetachedState extends NoOpCaptureListener {
	@Override
	public void attachActivity(final Activity activity, final CaptureContext captureContext,
	                           final CaptureController controller) {
		captureContext.setCaptureState(new ReadyCaptureState());
		controller.requestReady(activity);
	}

}
