/*
 * Serves as the base of jobs that act on one stored session. It keeps the group and session ids
 * and implements the Job identity from them.
 */
package com.mitetia.mobileReplay.jobQueue;

/**
 * A job on the stored data of one session; it is identified by its group and session ids.
 */
public abstract class BaseJob implements Job {

    protected String groupId;
    protected String sessionId;

    protected BaseJob() {
    }

    protected BaseJob(String groupId, String sessionId) {
        this.groupId = groupId;
        this.sessionId = sessionId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getIdentifier() {
        // The identifier joins the two ids with a slash, so group "g" and session "s" give "g/s".
        // A null id appears as the text "null".
        return groupId + "/" + sessionId;
    }
}
