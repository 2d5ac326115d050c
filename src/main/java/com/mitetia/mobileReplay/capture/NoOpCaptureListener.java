/*
 * Capture handler that ignores every callback except orientation capture. That one goes straight
 * to the controller, so orientation records still arrive while view capture does nothing.
 */
package com.mitetia.mobileReplay.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.InterfaceOrientationEvent;

import java.util.List;

public class NoOpCaptureListener implements CaptureHandler {
    @Override
    public void attachActivity(Activity activity, CaptureContext context, CaptureController controller) {
        // no-op
    }

    @Override
    public void onReady(CaptureContext context, CaptureController controller) {
        // no-op
    }

    /**
     * The callback is never called, so no capture result is delivered for this request.
     */
    @Override
    public void requestCapture(View view, CaptureCallback2 callback, CaptureContext context, CaptureController controller) {
        // no-op
    }

    /**
     * The bitmap, timestamp and redacted areas passed here are dropped unused.
     */
    @Override
    public void onViewCaptured(String sessionGroupId, String sessionId, Bitmap bitmap, long timestamp, List<Rect> redactedAreas, View capturedView, CaptureContext context, CaptureController controller) {
        // no-op
    }

    @Override
    public void onViewCaptureAborted(CaptureContext context) {
        // no-op
    }

    /**
     * The only method with an effect: both session ids and the record reach the controller
     * unchanged.
     */
    @Override
    public void onOrientationCaptured(String sessionGroupId, String sessionId, EventRecord<InterfaceOrientationEvent> record, CaptureContext context, CaptureController controller) {
        controller.onOrientationCaptured(sessionGroupId, sessionId, record);
    }

    @Override
    public void detachActivity(CaptureContext context) {
        // no-op
    }
}
