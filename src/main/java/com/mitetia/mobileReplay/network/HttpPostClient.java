/*
 * Posts JSON to a URL and reports the outcome through a submit callback. Objects are turned into
 * JSON by one shared Gson instance and handed to executeJson, and the overloads without zipBody
 * send an unzipped body. The base poster supplies the client and prepares the body. The request
 * runs synchronously on the calling thread, and the callback is invoked on that same thread.
 */
package com.mitetia.mobileReplay.network;

import android.util.Log;

import com.mitetia.mobileReplay.config.Logger2;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;

public class HttpPostClient extends AbstractHttpPoster {
    /**
     * One Gson instance shared by every instance of this class.
     */
    private static Gson gson = new Gson();

    @Override
    public void execute(String urlString, Object object, SubmitCallback callback, String authHeader) {
        execute(urlString, object, callback, authHeader, false);
    }

    @Override
    public void execute(String urlString, Object object, SubmitCallback callback, String authHeader, boolean zipBody) {
        String jsonString = gson.toJson(object);

        if (jsonString == null) {
            Log.e("FORESEE_CAPTURE", String.format("HTTPPostClient: Error serialising object: %s", object.toString()));
            callback.onFailure(false);
        }

        executeJson(urlString, jsonString, callback, authHeader, zipBody);
    }

    @Override
    public void executeJson(String urlString, String jsonString, SubmitCallback callback, String authHeader) {
        executeJson(urlString, jsonString, callback, authHeader, false);
    }

    @Override
    public void executeJson(String urlString, String jsonString, SubmitCallback callback, String authHeader, boolean zipBody) {
        HttpClient httpClient = getHttpClient();

        Logger2.d("Http request to %s", urlString);
        HttpPost httpPost = new HttpPost(urlString);
        // The body, auth header and optional zipping are applied by the base class before sending.
        prepareBody(httpPost, jsonString, authHeader, zipBody);

        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            // Only 200, 201, 202 and 204 succeed. Any other code, such as 206, 302 or 500, is
            // logged and reported as a failure with a false flag.
            switch (responseCode) {
                case HttpURLConnection.HTTP_ACCEPTED:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NO_CONTENT:
                    callback.onSuccess();
                    break;
                default:
                    Log.e("FORESEE_CAPTURE", String.format("Service call returned code: %d", responseCode));
                    callback.onFailure(false);
            }
            // Logged after the callback has run, for either outcome.
            Logger2.d("Http response: %d", responseCode);
        } catch (Exception httpError) {
            // The test matches the exact class, not subclasses. A refused host connection reports
            // failure with true; any other exception is logged and reports false. An exception
            // thrown by the callback inside the try also lands here.
            if (httpError.getClass().equals(HttpHostConnectException.class)) {
                callback.onFailure(true);
                return;
            }

            Log.e("FORESEE_CAPTURE", httpError.getMessage(), httpError);
            callback.onFailure(false);
        }
    }
}
