/*
 * Accepts operation timings and discards them, so every call does nothing.
 */
package com.mitetia.mobileReplay.perfLog;

public class NullPerfLogger implements PerfLogger
{
    @Override
    public void logOperation(String sessionId, String operationName, long duration) {}
}
