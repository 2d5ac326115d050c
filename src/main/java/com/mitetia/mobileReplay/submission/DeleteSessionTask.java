/*
 * AsyncTask that deletes one session's capture directory and then its event directory through
 * FileStorage's static helpers, then logs a debug line. It has no parameters, progress or result.
 */
package com.mitetia.mobileReplay.submission;

import android.app.Application;
import android.os.AsyncTask;

import com.mitetia.mobileReplay.config.Logger2;
import com.mitetia.mobileReplay.monitor.FileStorage;

public class DeleteSessionTask extends AsyncTask<Void, Void, Void> {
    private Application context;
    private String groupId;
    private String sessionId;

    public DeleteSessionTask(Application context, String groupId, String sessionId) {
        this.context = context;
        this.groupId = groupId;
        this.sessionId = sessionId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // doInBackground runs on a background thread, so the file deletion stays off the UI
        // thread.
        FileStorage.deleteCaptureDirectory(context, groupId, sessionId);
        FileStorage.deleteEventDirectory(context, groupId, sessionId);
        Logger2.d("Session deleted");

        return null;
    }
}
