/*
 * Delivers one capture result (bitmap, timestamp, mask rects and session identifiers) to the
 * callback's onViewCaptured when the background task runs. ViewCaptureTask queues it after a
 * successful draw, and after an out-of-memory error it queues it with a null bitmap and null
 * rects.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mitetia.mobileReplay.submission.BackgroundTask;

import java.util.List;

/**
 * Asynchronous submission task for the "View Captured" event
 */
public class ViewCapturedTask extends BackgroundTask<Void> {
    private CaptureCallback callback;
    private final Bitmap bmp;
    private long timestamp;
    private String sessionGroupId;
    private String sessionId;
    /**
     * The rects snapshot taken before drawing and confirmed unchanged after it, or null after out
     * of memory.
     */
    private final List<Rect> maskRects;

    public ViewCapturedTask(String sessionGroupId, String sessionId, Bitmap bmp, long timestamp, CaptureCallback callback, List<Rect> maskRects) {
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
        this.callback = callback;
        this.bmp = bmp;
        this.timestamp = timestamp;
        this.maskRects = maskRects;
    }

    @Override
    protected void doInBackground(Void... params) {
        this.callback.onViewCaptured(sessionGroupId, sessionId, bmp, timestamp, maskRects);
    }

}
