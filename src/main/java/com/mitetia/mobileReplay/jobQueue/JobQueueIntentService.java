/*
 * Runs serialized jobs in the background. serializeJob turns a job into JSON that records its
 * class name, and a caller puts that JSON in an intent's EXTRA_SERIALIZED_JOB extra. IntentService
 * then hands queued intents one at a time to onHandleIntent on a worker thread. There
 * deserializeJob rebuilds the job from the named class, and the job is executed with the
 * application and a fresh UsageTrackerImpl.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitetia.mobileReplay.monitor.UsageTrackerImpl;

/**
 * Runs queued jobs one at a time off the main thread. A job travels in the intent extra
 * EXTRA_SERIALIZED_JOB as JSON: {"class": job class, "job": job fields}.
 */
public class JobQueueIntentService extends IntentService {

    private static final String TAG = "FORESEE_JOB_QUEUE";
    private static final Gson gson = new Gson();

    public JobQueueIntentService() {
        super("JobQueueIntentService");
    }

    /**
     * @return the job as JSON, or null when it cannot be serialized
     */
    public static String serializeJob(Job job) {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("class", job.getClass().getName());
            // Gson writes the job's fields through reflection on its runtime class. The "class"
            // property is what lets deserializeJob rebuild that same class.
            obj.add("job", gson.toJsonTree(job));
            return obj.toString();
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not serialize " + job, e);
            return null;
        }
    }

    /**
     * @return the job, or null when the text is not a serialized job
     */
    static Job deserializeJob(String serialized) {
        try {
            // A missing extra, malformed JSON or a missing "class" or "job" key all raise
            // exceptions here, and all of them end in null. A named class that is not a Job fails
            // the cast and also gives null.
            JsonObject obj = new JsonParser().parse(serialized).getAsJsonObject();
            Class<?> cls = Class.forName(obj.get("class").getAsString());
            return (Job) gson.fromJson(obj.get("job"), cls);
        } catch (Exception e) {
            Log.e(TAG, "Could not read queued job", e);
            return null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An intent whose job cannot be read is dropped after the error is logged, and nothing is
        // executed.
        Job job = deserializeJob(intent.getStringExtra("EXTRA_SERIALIZED_JOB"));
        if (job != null) {
            Log.d(TAG, String.format("Running %s %s", job.getShortDescription(), job.getDescription()));
            // Every run gets its own UsageTrackerImpl over the application context, with its
            // storage-error flag starting as false.
            job.execute(getApplication(), new UsageTrackerImpl(getApplication()));
        }
    }
}
