/*
 * A single static current session, created lazily on first use or replaced by startNewSession;
 * every access to it synchronizes on the class. Events keep the Session object they saw, so after
 * a replacement, old events still measure time from the old start.
 */
package com.elnetec.uem.core.session;

/**
 * One agent session: its start time and how long it has run. The current session stays the same
 * object until a new one is started.
 */
public class Session {

    private static Session current = null;

    private final long startTime;

    protected Session() {
        startTime = System.currentTimeMillis();
    }

    public static synchronized Session currentSession() {
        if (current == null) {
            current = new Session();
        }
        return current;
    }

    public static synchronized void startNewSession() {
        // Replaces any running session; objects already holding the old one keep it.
        current = new Session();
    }

    /**
     * Starts a session only when none is running yet.
     */
    public static synchronized void startNewSessionIfNeeded() {
        if (current == null) {
            current = new Session();
        }
    }

    /** @return the start time in milliseconds since the epoch */
    public long getStartTime() {
        return startTime;
    }

    /** @return the milliseconds since the session started */
    public long getRunningTime() {
        // Based on the wall clock, so a change of the device time shifts the result and can make
        // it negative.
        return System.currentTimeMillis() - startTime;
    }
}
