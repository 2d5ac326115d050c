/*
 * Background task that queues a DeleteSessionJob for one group id and session id on the job queue.
 * SessionState starts it after a storage error during a session.
 */
package com.mitetia.mobileReplay.state;

import android.util.Log;

import com.mitetia.mobileReplay.jobQueue.DeleteSessionJob;
import com.mitetia.mobileReplay.jobQueue.JobQueue;
import com.mitetia.mobileReplay.submission.BackgroundTask;

class StorageExhaustedTask extends BackgroundTask<Void> {

    String sessionId;
    String groupId;
    JobQueue jobQueueService;

    final SessionState sessionState;

    StorageExhaustedTask(SessionState sessionState, JobQueue jobQueueService, String groupId, String id) {
        this.sessionState = sessionState;
        this.groupId = groupId;
        this.sessionId = id;
        this.jobQueueService = jobQueueService;
    }

    @Override
    protected void doInBackground(Void... params) {
        Log.v("FORESEE_DATA_CAPS", "Queueing up storage exhausted job");

        // The job is only enqueued here; deletion happens when the queue runs it.
        DeleteSessionJob job = new DeleteSessionJob(groupId, sessionId);
        jobQueueService.enqueueJob(job);
    }
}
