/*
 * Records each timed operation as a row through the injected repository, opening it before the
 * insert and closing it afterwards, then echoes the entry to the Android verbose log.
 */
package com.mitetia.mobileReplay.perfLog;

import android.util.Log;

import com.google.inject.Inject;

import java.sql.SQLException;

public class DatabasePerfLogger implements PerfLogger
{
    @Inject
    private PerfLogRepository repo;
    
    @Override
    public void logOperation(String recordedSessionId, String operationName, long duration)
    {
        try
        {
            repo.open();
            repo.insertOperation(recordedSessionId, operationName, duration);
            Log.v("FORESEE_PERF_LOG", String.format("Operation (%s) logged at %d ms", operationName, duration));
            repo.close();
        }
        catch(SQLException e)
        {
            // Only open declares SQLException, so a failed open skips the insert, log and close.
            Log.e("FORESEE_PERF_LOG", e.getMessage(), e);
        }
    }
}
