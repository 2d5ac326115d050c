/*
 * Contract for work units run by the job queue: each exposes a settable group id, a short and a
 * long text description and an identifier, and does its work in execute with the Application and
 * SessionStorage handed in.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.Application;

import com.mitetia.mobileReplay.monitor.SessionStorage;

public interface Job {
    String getGroupId();

    void setGroupId(String groupId);

    String getDescription();

    void execute(Application application, SessionStorage storage);

    String getShortDescription();

    String getIdentifier();
}
