package com.mitetia.mobileReplay.capture;

import com.mitetia.mobileReplay.submission.BackgroundTask;

/**
 * Asynchronous task notifying the callback that a capture was aborted
 */
public class AbortedCaptureTask extends BackgroundTask<Void> {
    private CaptureCallback callback;

    public AbortedCaptureTask(CaptureCallback callback)  {
        this.callback = callback;
    }

    /**
     * Notifies the callback through a background task. It carries no reason for the abort.
     */
    @Override
    protected void doInBackground(Void... params) {
        this.callback.onCaptureAborted();
    }
}
