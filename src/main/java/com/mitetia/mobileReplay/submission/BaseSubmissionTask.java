/*
 * Common data of a submission task: the group and session it belongs to, plus a type that
 * subclasses assign.
 */
package com.mitetia.mobileReplay.submission;

/**
 * A submission of one session's data; type tells the subclasses apart when tasks are stored.
 */
public abstract class BaseSubmissionTask implements Task {

    protected String groupId;
    protected String sessionId;
    protected TaskType type;

    /**
     * Leaves groupId, sessionId and type all null.
     */
    protected BaseSubmissionTask() {
    }

    protected BaseSubmissionTask(String groupId, String sessionId) {
        this.groupId = groupId;
        this.sessionId = sessionId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Stays null unless a subclass sets type, because neither constructor here does.
     */
    public TaskType getType() {
        return type;
    }
}
