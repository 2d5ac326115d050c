/*
 * Storage for timings: callers open it, insert rows, then close it.
 */
package com.mitetia.mobileReplay.perfLog;

import java.sql.SQLException;

public interface PerfLogRepository
{
    void open() throws SQLException;
    void insertOperation(String sessionId, String operationType, long duration);
    void close();
}
