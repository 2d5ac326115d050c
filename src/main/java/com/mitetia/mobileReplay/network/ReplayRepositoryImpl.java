/*
 * Posts a session's data to the replay service. URLs are built from the base URL in AppConfig plus
 * the group and session ids. Events go through the PostClient given at construction, which is an
 * HttpPostClient when injected. Captures are posted here directly as a zip file entity. The caller
 * learns the outcome only through the SubmitCallback.
 */
package com.mitetia.mobileReplay.network;

import android.util.Log;

import com.google.inject.Inject;
import com.mitetia.mobileReplay.config.AppConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.FileEntity;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Uploads to the replay service named by service.baseUrl in mobileReplay.properties: the events
 * of a session as JSON to {base}/sessions/{group}/{session}/events, and the zipped captures to
 * {base}/sessions/{group}/{session}/capture?cid={client id}.
 */
public class ReplayRepositoryImpl implements ReplaySubmitter {

    private final PostClient postClient;

    @Inject
    public ReplayRepositoryImpl() {
        // The injected constructor always uses an HttpPostClient; the package-private one takes
        // any PostClient.
        this(new HttpPostClient());
    }

    ReplayRepositoryImpl(PostClient postClient) {
        this.postClient = postClient;
    }

    private static String sessionUrl(String groupId, String sessionId) {
        return String.format("%s/sessions/%s/%s", AppConfig.instance().getUrlBase(), groupId, sessionId);
    }

    @Override
    public void submitEvents(String groupId, String sessionId, String eventsJson, SubmitCallback callback) {
        postClient.executeJson(sessionUrl(groupId, sessionId) + "/events", eventsJson, callback, null);
    }

    @Override
    public void submitCapture(String groupId, String sessionId, File capture, SubmitCallback callback, String cid) {
        // A null cid is sent as an empty cid value.
        HttpPost post = new HttpPost(sessionUrl(groupId, sessionId) + "/capture?cid=" + (cid == null ? "" : cid));
        post.setEntity(new FileEntity(capture, "application/zip"));
        try {
            // The request runs on the calling thread and blocks until the response or a timeout,
            // with a client from HttpPostClient.getHttpClient.
            HttpResponse response = new HttpPostClient().getHttpClient().execute(post);
            int code = response.getStatusLine().getStatusCode();
            if (response.getEntity() != null) {
                // The response body is read to its end and discarded before the status is judged.
                response.getEntity().consumeContent();
            }
            // Only 200, 201, 202 and 204 count as success. A 503, for instance, reports
            // onFailure(false).
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED
                    || code == HttpURLConnection.HTTP_ACCEPTED || code == HttpURLConnection.HTTP_NO_CONTENT) {
                callback.onSuccess();
            } else {
                Log.e("FORESEE_CAPTURE", String.format("Capture upload returned code: %d", code));
                callback.onFailure(false);
            }
        } catch (HttpHostConnectException e) {
            // Only a failure to connect to the host asks for a retry; every other error reports
            // failure without one.
            callback.onFailure(true);
        } catch (Exception e) {
            Log.e("FORESEE_CAPTURE", "Capture upload failed", e);
            callback.onFailure(false);
        }
    }
}
