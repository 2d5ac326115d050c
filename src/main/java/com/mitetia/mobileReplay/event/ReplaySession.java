/*
 * Holds one recorded session of a group: its id and its start timestamp. Equality and hashing use
 * the session id alone, so lists of sessions can be searched and de-duplicated by id whatever
 * their timestamps.
 */
package com.mitetia.mobileReplay.event;

/**
 * One recorded session of a session group, with the time it started.
 */
public class ReplaySession {

    private String sessionId;
    private long timestamp;

    public ReplaySession() {
    }

    public ReplaySession(String sessionId, long timestamp) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        // Two sessions with the same id are equal even when their timestamps differ. A session
        // whose id is null equals nothing, not even itself, so contains and remove never match it.
        return o instanceof ReplaySession && sessionId != null && sessionId.equals(((ReplaySession) o).sessionId);
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null id, which keeps hashCode consistent with equals.
        return sessionId == null ? 0 : sessionId.hashCode();
    }
}
