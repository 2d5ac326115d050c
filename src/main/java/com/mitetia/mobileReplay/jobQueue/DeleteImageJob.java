/*
 * Queued job that removes one stored image of a session; execute passes the group id, session id
 * and image name straight to SessionStorage.deleteImage.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.Application;

import com.mitetia.mobileReplay.monitor.SessionStorage;

public class DeleteImageJob extends BaseJob {
    private String imageName;

    public DeleteImageJob(String groupId, String sessionId, String imageName) {
        super(groupId, sessionId);
        this.imageName = imageName;
    }

    /**
     * Leaves every field unset; all three must be filled in before execute, which passes them on
     * unchecked.
     */
    public DeleteImageJob() {
    }

    @Override
    public void execute(Application application, SessionStorage storage) {
        storage.deleteImage(groupId, sessionId, imageName);
    }

    @Override
    public String getShortDescription() {
        return "Delete image";
    }

    @Override
    public String getDescription() {
        return String.format("[imageName => %s]", imageName);
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
