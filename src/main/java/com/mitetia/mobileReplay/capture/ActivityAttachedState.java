/*
 * Capture state used while an activity is attached. A capture request goes straight to the
 * controller, and only a successful capture moves the context to DefaultCaptureHandler. Detaching
 * switches to DetachedState, and attaching again restarts the ready sequence.
 */
package com.mitetia.mobileReplay.capture;

import android.app.Activity;
import android.view.View;

public class ActivityAttachedState extends NoOpCaptureListener {

	@Override
	public void requestCapture(final View view, final CaptureCallback2 callback, final CaptureContext captureContext,
	                           final CaptureController controller) {
		// On false this state stays in place, so the next request takes the same path again.
		if (controller.captureView(view, callback)) {
			captureContext.setCaptureState(new DefaultCaptureHandler());
		}
	}

	@Override
	public void detachActivity(final CaptureContext captureContext) {
		captureContext.setCaptureState(new DetachedState());
	}

	@Override
	public void attachActivity(final Activity activity, final CaptureContext captureContext,
	                           final CaptureController controller) {
		// The state is swapped before requestReady is called, the same order DetachedState uses.
		captureContext.setCaptureState(new ReadyCaptureState());
		controller.requestReady(activity);
	}
}
