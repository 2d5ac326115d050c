/*
 * Queued job that removes a session's capture and event directories. It calls the static
 * FileStorage helpers with the Application rather than the SessionStorage it is given, so the
 * storage argument plays no part.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.Application;
import android.util.Log;

import com.mitetia.mobileReplay.monitor.FileStorage;
import com.mitetia.mobileReplay.monitor.SessionStorage;

public class DeleteSessionJob extends BaseJob {
    public DeleteSessionJob(String groupId, String sessionId) {
        super(groupId, sessionId);
    }

    /**
     * Leaves groupId and sessionId unset, and execute reads both, so they must be filled in before
     * it runs.
     */
    public DeleteSessionJob() {
    }

    @Override
    public void execute(Application application, SessionStorage storage) {
        Log.v("FORESEE_DATA_CAPS", "Deleting session data");
        FileStorage.deleteCaptureDirectory(application, groupId, sessionId);
        FileStorage.deleteEventDirectory(application, groupId, sessionId);
    }

    @Override
    public String getShortDescription() {
        return "Delete session";
    }

    @Override
    public String getDescription() {
        return String.format("[groupId => %s, sessionId => %s]", groupId, sessionId);
    }
}
