/*
 * Queued job that wipes all recorded data through SessionStorage.deleteData when it runs and
 * ignores the Application argument. It keeps only a group id, which serves as both its identifier
 * and its description.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.Application;
import android.util.Log;

import com.mitetia.mobileReplay.monitor.SessionStorage;

public class DeactivateJob implements Job {
    private String groupId;

    public DeactivateJob() {
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getDescription() {
        return String.format("[groupId => %s]", groupId);
    }

    @Override
    public void execute(Application application, SessionStorage storage) {
        Log.d("FORESEE_JOB_QUEUE", "Deleting data directories");
        storage.deleteData();
    }

    @Override
    public String getShortDescription() {
        return "Deactivate recording";
    }

    /**
     * Unlike other jobs, the identifier is just the group id, so it is null until setGroupId is
     * called.
     */
    @Override
    public String getIdentifier() {
        return groupId;
    }
}
