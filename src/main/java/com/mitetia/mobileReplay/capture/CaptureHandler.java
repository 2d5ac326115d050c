/*
 * Callbacks that drive capture through its states. Each receives the CaptureContext, through which
 * an implementation switches the current state. Most also receive the CaptureController, which
 * takes the captured screenshots, mask rectangles and orientation events.
 */
package com.mitetia.mobileReplay.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.InterfaceOrientationEvent;

import java.util.List;

public interface CaptureHandler
{
    void requestCapture(View rootView,CaptureCallback2 captureCallback, CaptureContext context, CaptureController controller);
    void onViewCaptured(String sessionGroupId, String sessionId, Bitmap screenShot, long timeStamp, List<Rect> rects, View rootView, CaptureContext context,CaptureController controller);
    /**
     * Carries no result, only the context, so an implementation can change state.
     */
    void onViewCaptureAborted(final CaptureContext context);
    void attachActivity(Activity activity, CaptureContext context, CaptureController controller);
    void onOrientationCaptured(String sessionGroupId, String sessionId, EventRecord<InterfaceOrientationEvent> interfaceReplayEventEventRecord, CaptureContext context, CaptureController controller);
    void detachActivity(CaptureContext captureContext);

    void onReady(CaptureContext captureContext, CaptureController controller);
}
