/*
 * notifyConnectionState drives the counter: a success clears it along with the flag and the timer,
 * and a failure increments it and schedules a new timer. At most one timer exists, because each
 * scheduling cancels the previous one. The timer's task sets the volatile flag from the timer
 * thread, and isTimeToConnect reads it.
 */
package com.elnetec.uem.core;

import java.util.Timer;

/**
 * Counts failed connections to the server. After a failure it raises timeToConnect on a timer, a
 * little later for each further failure, until the allowed attempts are used up.
 */
class ConnectionMonitor {

    private static final long RETRY_INTERVAL_MS = 30000;

    volatile boolean timeToConnect = false;

    private final int maxAttempts;

    private int failedAttempts = 0;

    private Timer timer;

    ConnectionMonitor(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    synchronized void notifyConnectionState(boolean connected) {
        if (connected) {
            failedAttempts = 0;
            timeToConnect = false;
            cancelTimer();
        } else {
            failedAttempts++;
            setTimer();
        }
    }

    synchronized boolean moreAttemptsAllowed() {
        return failedAttempts < maxAttempts;
    }

    /**
     * @return whether a retry is due; the flag is cleared by asking
     */
    boolean isTimeToConnect() {
        boolean due = timeToConnect;
        timeToConnect = false;
        return due;
    }

    /**
     * Schedules the next retry while attempts are left.
     */
    synchronized void setTimer() {
        cancelTimer();
        if (moreAttemptsAllowed()) {
            // A daemon timer does not keep the process alive.
            timer = new Timer("GmConnectRetry", true);
            // The delay grows with the failures: with three attempts allowed, the first failure
            // waits 30000 ms, the second 60000 ms, and the third schedules nothing because 3 is
            // not below 3. The max keeps a call with zero failures at 30000 ms.
            timer.schedule(new ConnectTimerTask(this), RETRY_INTERVAL_MS * Math.max(1, failedAttempts));
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
