package com.mitetia.mobileReplay.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.InterfaceOrientationEvent;

import java.util.List;

/**
 * Callback interface for bitmap snapshot capture on background thread
 */
public interface CaptureCallback {
    /**
     * The bitmap and rects are null after an out-of-memory capture.
     */
    public abstract void onViewCaptured(String sessionGroupId, String sessionId, Bitmap bitmap, long timestamp, List<Rect> rects);
    /**
     * Called when a requested capture produced no usable frame.
     */
    public abstract void onCaptureAborted();
    @SuppressWarnings("SameParameterValue")
    public abstract void onOrientationCaptured(String sessionGroupId,
                                               String sessionId,
                                               EventRecord<InterfaceOrientationEvent> orientationEvent);
}
