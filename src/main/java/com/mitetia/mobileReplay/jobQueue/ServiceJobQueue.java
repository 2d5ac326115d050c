/*
 * Hands each job to JobQueueIntentService: the job is serialized to a string, placed in an Intent
 * extra named EXTRA_SERIALIZED_JOB, and the service is started from the injected Application.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;

public class ServiceJobQueue implements JobQueue {
    private Application application;

    @Inject
    public ServiceJobQueue(Application application) {
        this.application = application;
    }

    @Override
    public void enqueueJob(Job job) {
        String serializedJob = JobQueueIntentService.serializeJob(job);

        // A job that cannot be serialized is logged and dropped, and no exception reaches the
        // caller.
        if (serializedJob != null) {
            Intent intent = new Intent(application, JobQueueIntentService.class);
            intent.putExtra("EXTRA_SERIALIZED_JOB", serializedJob);
            application.startService(intent);
        } else {
            Log.e("FORESEE_CAPTURE", "Couldn't serialize queueable job");
        }
    }
}
