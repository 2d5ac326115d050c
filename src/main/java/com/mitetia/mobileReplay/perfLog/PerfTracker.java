/*
 * Forwards each timed operation unchanged to whichever PerfLogger injection supplies, and holds no
 * state beyond that logger.
 */
package com.mitetia.mobileReplay.perfLog;

import com.google.inject.Inject;

/**
 * Hands timed operations to the performance logger the module chose.
 */
public class PerfTracker {

    private final PerfLogger perfLogger;

    @Inject
    public PerfTracker(PerfLogger perfLogger) {
        this.perfLogger = perfLogger;
    }

    public void logOperation(String sessionId, String operationName, long duration) {
        perfLogger.logOperation(sessionId, operationName, duration);
    }
}
