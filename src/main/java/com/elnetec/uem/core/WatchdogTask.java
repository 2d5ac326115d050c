package com.elnetec.uem.core;

import com.elnetec.apm.uem.mobile.android.core.AgentCore;
import com.elnetec.apm.uem.mobile.android.data.Session;

import java.util.TimerTask;

/**
 * Runs on the watchdog's Timer thread on every tick.
 */
class WatchdogTask extends TimerTask {
    final SessionWatchdog watchdog;

    WatchdogTask(SessionWatchdog callingWatchdog) {
        super();
        watchdog = callingWatchdog;
    }

    @Override
    public void run() {
        /*
         * There has been activity: end the session and start a new one once the time since the last activity
         * exceeds the session idle timeout.
         */
        if (watchdog.lastActivityTime.get() > 0) {
            if (SessionConfig.DEBUG) {
                AgentCore.zlogD("SessionWatchdog", "W04App has been idle for "
                        + (System.currentTimeMillis() - watchdog.lastActivityTime.get()) + "ms");
            }
            // Example: with the last activity 310000 ms ago, 310000 > 300000, so the session is
            // ended.
            if ((System.currentTimeMillis() - watchdog.lastActivityTime.get()) > SessionWatchdog.sessionIdleTimeout) {
                if (SessionConfig.DEBUG) {
                    AgentCore.zlogD("SessionWatchdog", "W05Previous session timed out due to inactivity.");
                }
                // Duration is measured up to the last activity, not to now, so the idle period is
                // not counted.
                long prevAppsDuration = (watchdog.lastActivityTime.get() - Session.currentSession()
                        .getStartTime());
                AgentCore.zlogD("SessionWatchdog", "W06Previous session duration: " + prevAppsDuration + "ms");
                watchdog.endSession(watchdog.sessionId, prevAppsDuration);
                UemCore.startNewSession(true);
                // A value of 0 marks "timed out with no activity since". The next ticks take the
                // branch below until updateSessionActivity sets a real time.
                watchdog.lastActivityTime.set(0);
            }
        }
        /*
         * No activity since the last timeout while the watchdog is running: start a new session.
         */
        else if ((watchdog.lastActivityTime.get() == 0) && watchdog.taskRunning.get()) {
            Session.startNewSession();
            AgentCore.zlogD("SessionWatchdog", "W07No activity since last timeout.");
        }
        else {
            AgentCore.zlogD("SessionWatchdog", "W08Nothing to do.");
        }
    }

}
