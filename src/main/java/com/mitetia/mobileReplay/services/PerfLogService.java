/*
 * Turns each incoming intent's extras into one logged operation through the injected PerfTracker.
 */
package com.mitetia.mobileReplay.services;

import android.content.Intent;

import com.google.inject.Inject;
import com.mitetia.mobileReplay.perfLog.PerfTracker;

/**
 * Logs the timed operations that PerfOperationTimer posts (extras SESSION_ID, OPERATION_TYPE and
 * OPERATION_DURATION), off the main thread.
 */
public class PerfLogService extends ReplayIntentService {

    @Inject
    PerfTracker perfTracker;

    public PerfLogService() {
        super("PerfLogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped without logging.
        if (intent == null) {
            return;
        }
        // Missing extras arrive as null strings and a duration of 0, and they are logged as such
        // rather than rejected.
        perfTracker.logOperation(intent.getStringExtra("SESSION_ID"), intent.getStringExtra("OPERATION_TYPE"),
                intent.getLongExtra("OPERATION_DURATION", 0));
    }
}
