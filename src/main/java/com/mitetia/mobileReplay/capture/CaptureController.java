/*
 * Lists what the capture states need from the recorder. captureView starts a capture and reports
 * through a CaptureCallback2. The screen and orientation results come back tagged with session
 * group and session ids, so each is filed under its session. recordPageChange marks a page change
 * by time alone.
 */
package com.mitetia.mobileReplay.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.InterfaceOrientationEvent;

import java.util.List;

/**
 * What the capture states ask of the recorder: take captures, get an activity ready, and keep
 * the captured screens, orientations and page changes.
 */
public interface CaptureController {

    /**
     * @return true when the capture was started
     */
    boolean captureView(View view, CaptureCallback2 callback);

    void requestReady(Activity activity);

    void startRecording();

    void onViewCaptured(String sessionGroupId, String sessionId, Bitmap screenShot, long timeStamp, List<Rect> rects,
                        View rootView);

    void onOrientationCaptured(String sessionGroupId, String sessionId,
                               EventRecord<InterfaceOrientationEvent> orientationEvent);

    void recordPageChange(long timeStamp);
}
