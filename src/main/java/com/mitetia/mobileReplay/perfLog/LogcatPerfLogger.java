/*
 * Writes each operation's name and duration to the Android verbose log under a fixed tag; the
 * session id is ignored.
 */
package com.mitetia.mobileReplay.perfLog;

import android.util.Log;

public class LogcatPerfLogger implements PerfLogger
{
    @Override
    public void logOperation(String recordedSessionId, String operationName, long duration)
    {
        Log.v("FORESEE_PERF_LOG", String.format("Operation (%s) logged at %d ms", operationName, duration));
    }
}
