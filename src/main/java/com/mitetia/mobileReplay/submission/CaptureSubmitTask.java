/*
 * Submission task that uploads one session's capture file. execute gets the file from FileStorage
 * and passes it to ReplaySubmitter with a wrapped callback. On success, that callback removes the
 * session's capture directory before it notifies the caller, and on failure it passes the retry
 * flag through unchanged. A missing file or an IOException is reported as a failure without retry.
 */
package com.mitetia.mobileReplay.submission;

import android.util.Log;

import com.mitetia.mobileReplay.monitor.FileStorage;
import com.mitetia.mobileReplay.network.ReplaySubmitter;
import com.mitetia.mobileReplay.network.SubmitCallback;

import java.io.File;
import java.io.IOException;

public class CaptureSubmitTask extends  BaseSubmissionTask {

    /**
     * Sent along with each submitCapture call.
     */
    private String cid;

    /**
     * Sets no fields, so cid stays null until setCid is called.
     */
    public CaptureSubmitTask() {
    }

    public CaptureSubmitTask(String groupId, String sessionId, String cid) {
        super(groupId, sessionId);
        this.cid = cid;
        this.type = TaskType.CaptureSubmissionTask;
    }

    @Override
    public Void execute(final SubmitCallback callback, final ReplaySubmitter replaySubmitter, final FileStorage storage)
    {
        File capture = null;
        try {
            capture = storage.retrieveCaptureFile(groupId, sessionId);

            if(capture != null && capture.exists()) {
                replaySubmitter.submitCapture(groupId, sessionId, capture, new SubmitCallback() {
                    @Override
                    public void onSuccess() {
                        // The removal comes before callback.onSuccess, so the caller sees the
                        // files already gone.
                        storage.removeCapturesDir(groupId, sessionId);
                        Log.d("FORESEE_CAPTURE", "Session sent successfully");
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(boolean shouldRetry) {
                        callback.onFailure(shouldRetry);
                    }
                }, cid);
            } else {
                Log.e("FORESEE_CAPTURE", String.format("No capture file found for session %s/%s", groupId, sessionId));
                // false tells the caller not to retry.
                callback.onFailure(false);
            }

        } catch (IOException e) {
            callback.onFailure(false);
        }

        // Always returns null, and the outcome goes only through the callback.
        return null;

    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
