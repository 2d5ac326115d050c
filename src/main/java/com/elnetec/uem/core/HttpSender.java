/*
 * Each perform method builds a URL and body from its arguments, runs one request on a fresh
 * HttpClient2 configured from SessionConfig, and passes the result to deliver. deliver flags a 500
 * answer without a body in SessionConfig, then rewraps the answer as an Apache HttpResponse for
 * the response handler given at construction. The usual handler comes from
 * getResponseHandlerInstance and posts the body, whether the status was 200, and the request id to
 * an Android Handler. Failures to read a file or to handle an answer are logged, not thrown.
 */
package com.elnetec.uem.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnetec.uem.core.util.AgentCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Sends beacons and crash files to the server through HttpClient2 and hands each answer to a
 * response handler. The handlers made here pass the answer on to the event loop as a message
 * carrying RESPONSE, RESPONSE_SUCCESS and RESPONSE_ID.
 */
class HttpSender {

    private static final String TAG = "GmHttpSender";

    /**
     * May be null; answers are then still checked for the error flag but passed on to nobody.
     */
    private final ResponseHandler<String> responseHandler;

    HttpSender(ResponseHandler<String> responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * The id goes out unchanged as RESPONSE_ID in every message this handler sends, so the
     * receiver can tell requests apart.
     */
    static ResponseHandler<String> getResponseHandlerInstance(Handler handler, long id) {
        return new EventLoopResponseHandler(handler, id);
    }

    /**
     * GETs the URL with the parameter values appended (the URL ends in the parameter's "name=")
     * and then the suffix.
     */
    void performGet(String url, String user, String password, Map<String, String> parms, String urlSfx) {
        StringBuilder sb = new StringBuilder(url);
        if (parms != null) {
            // Only the values are written, in the map's iteration order; keys are not written.
            for (String value : parms.values()) {
                sb.append(value);
            }
        }
        if (urlSfx != null) {
            // A URL ending in "id=" with the value "7" and the suffix "&x=1" becomes one ending in
            // "id=7&x=1".
            sb.append(urlSfx);
        }
        deliver(newClient().execGet(sb.toString(), null));
    }

    /**
     * POSTs the parameter values as the body.
     */
    void performPost(String contentType, String url, String user, String password, String body,
                     Map<String, String> parms, String urlSfx) {
        StringBuilder data = new StringBuilder();
        if (body != null) {
            // The body comes first, followed by each parameter value with no separator; the whole
            // text is sent as UTF-8.
            data.append(body);
        }
        if (parms != null) {
            for (String value : parms.values()) {
                data.append(value);
            }
        }
        // A null suffix adds nothing to the URL.
        deliver(newClient().execPost(url + (urlSfx == null ? "" : urlSfx), headers(contentType),
                bytes(data.toString())));
    }

    /**
     * POSTs the file as the body; the parameters go into the query.
     */
    void performPostFile(String url, Map<String, String> parms, String fileName) {
        StringBuilder sb = new StringBuilder(url);
        if (parms != null) {
            for (Map.Entry<String, String> e : parms.entrySet()) {
                // Each pair is appended as &key=value with the value URL-encoded in UTF-8, so the
                // given URL must already carry a query for the result to be well formed. A null
                // value becomes an empty one.
                sb.append('&').append(e.getKey()).append('=').append(encode(e.getValue()));
            }
        }
        byte[] data;
        try {
            data = readFile(fileName);
        } catch (IOException e) {
            AgentCore.zlogE(TAG, "Cannot read " + fileName, e);
            // Without the file, no request is made and the response handler is never called.
            return;
        }
        deliver(newClient().execPost(sb.toString(), headers("application/zip"), data));
    }

    private HttpClient2 newClient() {
        return new HttpClient2(SessionConfig.bGHttps, SessionConfig.mKeyStore);
    }

    private void deliver(HttpResponse2 res) {
        // Only a 500 status with no body sets the flag; a 500 with a body goes through as an
        // ordinary answer.
        if (res.getCode() == HttpURLConnection.HTTP_INTERNAL_ERROR && res.getBody() == null) {
            SessionConfig.bGCommIoErr = true;
        }
        if (responseHandler == null) {
            return;
        }
        // Rebuilt as an HTTP/1.1 response carrying the code and message, so the handler can use
        // the standard Apache accessors.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, res.getCode(), res.getMessage());
        if (res.getBody() != null) {
            response.setEntity(new ByteArrayEntity(res.getBody()));
        }
        try {
            // An IOException from the handler is logged here; other exceptions propagate to the
            // caller.
            responseHandler.handleResponse(response);
        } catch (IOException e) {
            AgentCore.zlogE(TAG, "Response not handled", e);
        }
    }

    private static Map<String, List<String>> headers(String contentType) {
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        List<String> values = new ArrayList<String>();
        values.add(contentType);
        headers.put("Content-Type", values);
        return headers;
    }

    private static byte[] bytes(String s) {
        try {
            // Every Java platform must support UTF-8, so the catch branch exists only because the
            // checked exception has to be handled.
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readFile(String fileName) throws IOException {
        File file = new File(fileName);
        // Sized from the file length at the time of the call; the loop reads until the buffer is
        // full or the stream ends.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    /**
     * Passes the answer to the event loop's handler, which hands it to UemCore.parseResults.
     */
    static class EventLoopResponseHandler implements ResponseHandler<String> {
        private final Handler handler;
        private final long id;

        EventLoopResponseHandler(Handler handler, long id) {
            this.handler = handler;
            this.id = id;
        }

        @Override
        public String handleResponse(HttpResponse response) throws IOException {
            HttpEntity entity = response.getEntity();
            // No entity gives an empty string, never null, both in RESPONSE and as the return
            // value.
            String body = entity == null ? "" : EntityUtils.toString(entity);
            Bundle data = new Bundle();
            data.putString("RESPONSE", body);
            // Any status other than exactly 200, including other 2xx codes, counts as failure.
            data.putBoolean("RESPONSE_SUCCESS", response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK);
            data.putLong("RESPONSE_ID", id);
            // Without a handler nothing is posted, but the body is still returned.
            if (handler != null) {
                Message msg = handler.obtainMessage(0);
                msg.setData(data);
                handler.sendMessage(msg);
            }
            return body;
        }
    }
}
