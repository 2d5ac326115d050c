/*
 * Capture handler that moves the capture context between states as capture events arrive. A
 * finished view capture, an aborted capture and a captured orientation each return the context to
 * ActivityAttachedState. The finished capture and the orientation also pass their results to the
 * CaptureController. Detaching moves the context to DetachedState, and the remaining callbacks
 * keep the behaviour inherited from NoOpCaptureListener.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.InterfaceOrientationEvent;

import java.util.List;

public class DefaultCaptureHandler extends NoOpCaptureListener
{
    @Override
    public void onViewCaptured(final String sessionGroupId, final String sessionId, final Bitmap screenShot, final long captureStartTime, final List<Rect> maskRects,
                                 final View topMostView,
                                final CaptureContext context, final CaptureController controller)
    {
        // The state is replaced before forwarding, so any work the controller does while handling
        // the result already sees the attached state.
        context.setCaptureState(new ActivityAttachedState());
        controller.onViewCaptured(sessionGroupId,sessionId,screenShot,captureStartTime,maskRects,topMostView);
    }

    @Override
    public void onViewCaptureAborted(CaptureContext context)
    {
        context.setCaptureState(new ActivityAttachedState());
    }

    @Override
    public void onOrientationCaptured(final String sessionGroupId, final String sessionId, final EventRecord<InterfaceOrientationEvent> event, final CaptureContext context, final CaptureController controller)
    {
        context.setCaptureState(new ActivityAttachedState());
        controller.onOrientationCaptured(sessionGroupId,sessionId,event);
    }

    @Override
    public void detachActivity(CaptureContext context)
    {
        context.setCaptureState(new DetachedState());
    }
}
