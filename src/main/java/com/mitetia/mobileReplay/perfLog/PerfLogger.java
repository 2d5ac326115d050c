/*
 * Contract for recording how long a named operation took within a session.
 */
package com.mitetia.mobileReplay.perfLog;

public interface PerfLogger
{
    void logOperation(String recordedSessionId, String operationName, long duration);
}
