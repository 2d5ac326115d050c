/*
 * Measures one operation's wall-clock duration and hands it to PerfLogService in a service intent
 * that carries the session id, the operation name and the elapsed milliseconds. Callers must call
 * start, then end, then post, because post reads both timestamps.
 */
package com.mitetia.mobileReplay.perfLog;

import android.content.Context;
import android.content.Intent;

import com.mitetia.mobileReplay.services.PerfLogService;

import java.util.Date;

public class PerfOperationTimer
{
    private Date startTime;
    private Date endTime;
    private String operationName;
    private String recordingId;
    
    public PerfOperationTimer(String operationName, String recordingId)
    {
        this.operationName = operationName;
        this.recordingId = recordingId;
    }
    
    public void start()
    {
        this.startTime = new Date();
    }
    
    public void end()
    {
        this.endTime = new Date();
    }
    
    public void post(Context context)
    {
        // Both values are epoch milliseconds, so a start at 1000 and an end at 1250 give 250.
        long duration = endTime.getTime() - startTime.getTime();

        Intent intent = new Intent(context, PerfLogService.class);
        intent.putExtra("SESSION_ID", recordingId);
        intent.putExtra("OPERATION_TYPE", operationName);
        intent.putExtra("OPERATION_DURATION", duration);
        
        context.startService(intent);
    }
}
