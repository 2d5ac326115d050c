/*
 * Delivers one orientation event record and its session identifiers to the callback's
 * onOrientationCaptured when the background task runs. ViewCaptureTask queues it right after the
 * bitmap result of a successful capture.
 */
package com.mitetia.mobileReplay.capture;

import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.InterfaceOrientationEvent;
import com.mitetia.mobileReplay.submission.BackgroundTask;

/**
 * Asynchronous submission task for the captured InterfaceOrientationEvent
 */
public class OrientationCaptureTask extends BackgroundTask<Void> {
    private CaptureCallback callback;
    private String sessionGroupId;
    private String sessionId;
    /**
     * Built by ViewCaptureTask from the display size and rotation, with the same timestamp as the
     * captured bitmap.
     */
    private EventRecord<InterfaceOrientationEvent> orientationEvent;

    public OrientationCaptureTask(String sessionGroupId,
                                  String sessionId,
                                  CaptureCallback callback,
                                  EventRecord<InterfaceOrientationEvent> interfaceOrientationEvent)  {
        this.callback = callback;
        this.sessionGroupId = sessionGroupId;
        this.sessionId = sessionId;
        this.orientationEvent = interfaceOrientationEvent;
    }

    /**
     * Delivers the orientation event recorded at the moment of capture.
     */
    @Override
    protected void doInBackground(Void... params) {
        // Runs the callback on whatever thread BackgroundTask uses for doInBackground.
        this.callback.onOrientationCaptured(sessionGroupId, sessionId, orientationEvent);
    }
}
