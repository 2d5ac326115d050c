/*
 * Capture state while recording. Capture requests pass straight to the controller without a state
 * change. A captured view switches the context to ActivityAttachedState, then the frame is
 * forwarded and a page change is recorded.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class RecordingState extends NoOpCaptureListener {

	@Override
	public void requestCapture(final View view, final CaptureCallback2 callback, final CaptureContext captureContext,
	                           final CaptureController controller) {
		// The boolean from captureView is ignored here, unlike in ActivityAttachedState.
		controller.captureView(view, callback);
	}

	@Override
	public void onViewCaptured(final String sessionGroupId, final String sessionId, final Bitmap bitmap, final long captureTime,
	                           final List<Rect> rects, final View view, final CaptureContext captureContext,
	                           final CaptureController controller) {
		captureContext.setCaptureState(new ActivityAttachedState());
		controller.onViewCaptured(sessionGroupId, sessionId, bitmap, captureTime, rects, view);
		// The page change is stamped one unit before the capture: a capture time of 1000 records a
		// change at 999.
		controller.recordPageChange(captureTime - 1L);
	}

	@Override
	public void detachActivity(final CaptureContext captureContext) {
		captureContext.setCaptureState(new DetachedState());
	}

}
