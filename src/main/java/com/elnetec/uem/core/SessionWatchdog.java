/*
 * Runs a single shared Timer that ends sessions after inactivity. watch schedules a WatchdogTask,
 * first immediately and then every watchdogInterval ms; updateSessionActivity stamps
 * lastActivityTime, which the task compares with sessionIdleTimeout. endSession records each ended
 * session id so its end segment is saved once only. rest cancels the timer and drops the shared
 * instance, so getInstance must create a new one before watching again.
 */
package com.elnetec.uem.core;

import com.elnetec.apm.uem.mobile.android.core.AgentCore;
import com.elnetec.apm.uem.mobile.android.data.Session;

import java.util.HashSet;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A watchdog timer used to manage the lifespan of a session. It periodically runs a task that ends the current
 * session once the app has been idle for longer than the session idle timeout.
 * 
 */
public class SessionWatchdog extends Timer {

    private static SessionWatchdog theInstance = new SessionWatchdog();

    private static final String TAG = "SessionWatchdog";

    /**
     * Milliseconds, so sessionIdleTimeout is 5 × 60000 = 300000 ms.
     */
    private static final long ONE_MINUTE = 60000;

    // we check every 30 seconds for timeout
    private static long watchdogInterval = 30000;

    // timeout timer if no activity is received within 5 minutes
    static long sessionIdleTimeout = 5 * ONE_MINUTE;

    /**
     * Starts at 1 and is replaced through setSessionId; endThisSession and the task pass it to
     * endSession.
     */
    long sessionId = 1;

    // for watchdog
    AtomicLong lastActivityTime = new AtomicLong(System.currentTimeMillis());

    private HashSet<Long> completedSessions = new HashSet<Long>();

    /**
     * Prevents watch from scheduling a second task while one is active; rest clears it.
     */
    AtomicBoolean taskRunning = new AtomicBoolean(false);

    private SessionWatchdog() {
        super();
    }

    protected void watch() {
        if (!taskRunning.get()) {
            if (SessionConfig.DEBUG) {
                AgentCore.zlogD(TAG, "W01Starting session watchdog with an interval of " + watchdogInterval);
                AgentCore.zlogD(TAG, "W02Session timeout set to " + sessionIdleTimeout);
            }
            WatchdogTask wdt = new WatchdogTask(this);
            theInstance.schedule(wdt, 0, watchdogInterval);
            taskRunning.set(true);
        }
        else {
            if (SessionConfig.DEBUG) {
                AgentCore.zlogD(TAG, "W03Session watchdog is already running.");
            }
        }
    }

    protected void rest() {
        AgentCore.zlogD(TAG, "W08Telling session watchdog to rest.");
        // A cancelled Timer cannot schedule again, so the instance is discarded and getInstance
        // builds a fresh one.
        theInstance.cancel();
        theInstance.purge();
        theInstance = null;
        taskRunning.set(false);
    }

    protected static SessionWatchdog getInstance() {
        if (theInstance == null) {
            theInstance = new SessionWatchdog();
        }
        return theInstance;
    }

    protected void updateSessionActivity() {
        lastActivityTime.set(System.currentTimeMillis());
    }

    /**
     * Uses the current session's running time as the duration, unlike the timeout path, which
     * measures up to the last activity.
     */
    protected void endThisSession() {
        endSession(sessionId, Session.currentSession().getRunningTime());
    }

    protected void endSession(Long sessionId, long sessionDuration) {
        // A repeated call with an already ended id does nothing, so no second end segment is
        // saved.
        if (!isCompletedSession(sessionId)) {
            addCompletedSession(sessionId);
            UemCore.saveSegment(SessionEvent.createEndSessionEvent(sessionDuration));
        }
    }

    protected boolean isCompletedSession(Long sessionId) {
        return completedSessions.contains(sessionId);
    }

    protected void addCompletedSession(Long sessionId) {
        completedSessions.add(sessionId);
    }

    protected void setSessionId(long sessionId) {
        theInstance.sessionId = sessionId;
    }

}
