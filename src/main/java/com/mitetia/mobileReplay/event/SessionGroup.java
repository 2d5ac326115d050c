/*
 * Holds a group id and the mutable list of sessions recorded under it. The storage layer reads and
 * writes it as JSON.
 */
package com.mitetia.mobileReplay.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions recorded under one group id; they are submitted together.
 */
public class SessionGroup {

    private String groupId;
    /**
     * The live list is returned by getSessions. Callers add or remove entries in place and then
     * write the whole group back.
     */
    private List<ReplaySession> sessions = new ArrayList<ReplaySession>();

    public SessionGroup() {
    }

    public SessionGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<ReplaySession> getSessions() {
        return sessions;
    }
}
