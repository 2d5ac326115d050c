/*
 * Posts the requestor's last body to its URL on an AsyncTask background thread, reading both
 * fields only when the task runs. IOExceptions are swallowed and logged only when the JSON tag
 * permits debug output, and any opened connection is disconnected in the finally block.
 */
package com.torreria.android.api;

import android.os.AsyncTask;
import android.util.Log;

import com.torreria.utils.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Implementation thread for the LibAnalyticsRequestor.
 */
class ConnectionThread extends AsyncTask<Void,Void,Void> {

    final LibAnalyticsRequestor requestor;

    ConnectionThread(LibAnalyticsRequestor requestor) {
        super();
        this.requestor = requestor;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) requestor.URL.openConnection();
            IOUtils.executeHttpPostRequest(conn, requestor.lastPostBody);

            if (Log.isLoggable("JSON", Log.DEBUG)) {
                Log.d("LibAnalyticsRequestor", conn.getURL().toExternalForm());
                Log.d("LibAnalyticsRequestor", requestor.lastPostBody);
                // The response code is read only inside this check, so with debug logging off this
                // method never asks for it.
                Log.d("LibAnalyticsRequestor", "LibAnalyticsRequestor Response Code -- " + conn.getResponseCode());
            }

        } catch (IOException e) {

            if (Log.isLoggable("JSON", Log.DEBUG)) {
                Log.e("LibAnalyticsRequestor", Log.getStackTraceString(e));
            }

        } finally {
            // conn stays null when opening or casting the connection throws, hence the check.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }
}
