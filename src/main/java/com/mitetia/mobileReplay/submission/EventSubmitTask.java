/*
 * Submission task that sends one session's event JSON. execute reads the JSON from FileStorage and
 * passes it to ReplaySubmitter with a wrapped callback. On success, that callback deletes the
 * session's event directory before it notifies the caller, and failures pass through with their
 * retry flag. A null or empty JSON string is reported as a failure without retry.
 */
package com.mitetia.mobileReplay.submission;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.mitetia.mobileReplay.monitor.FileStorage;
import com.mitetia.mobileReplay.network.ReplaySubmitter;
import com.mitetia.mobileReplay.network.SubmitCallback;

public class EventSubmitTask extends BaseSubmissionTask {

    /**
     * This no-argument constructor sets the task type, while the no-argument CaptureSubmitTask
     * constructor does not.
     */
    public EventSubmitTask() {
        this.type = TaskType.EventSubmissionTask;
    }

    public EventSubmitTask(String groupId, String sessionId) {
        super(groupId, sessionId);
        this.type = TaskType.EventSubmissionTask;

    }


    /**
     * String.isEmpty below needs API level 9, and the annotation declares that level for this
     * method.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public Void execute(final SubmitCallback callback, final ReplaySubmitter replaySubmitter, final FileStorage storage)
    {

        String eventsJson = storage.retrieveSessionEventJsonForTransmission(groupId, sessionId);

        // Null and "" both count as nothing to send.
        if(eventsJson != null && !eventsJson.isEmpty()) {
            replaySubmitter.submitEvents(groupId, sessionId, eventsJson, new SubmitCallback() {
                @Override
                public void onSuccess() {
                    storage.removeEventsDir(groupId, sessionId);
                    callback.onSuccess();
                }

                @Override
                public void onFailure(boolean shouldRetry) {
                    callback.onFailure(shouldRetry);
                }
            });
        } else {
            Log.e("FORESEE_CAPTURE", String.format("Could not submit session events for %s/%s - no event " +
                     " JSON found", groupId, sessionId));
            callback.onFailure(false);
        }

        return null;
    }

}
