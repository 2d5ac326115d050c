/*
 * Builds HTTP POST requests for the posters. getHttpClient makes a new client on every call, with
 * 30-second connect and read timeouts. prepareBody sets the headers, encodes the JSON as UTF-8,
 * optionally gzips it, and attaches it as the request entity.
 */
package com.mitetia.mobileReplay.network;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

/**
 * What the HTTP posters share: a client with timeouts, and JSON bodies, gzipped on request, with
 * the authorization header when one is given.
 */
public abstract class AbstractHttpPoster implements PostClient {

    private static final int TIMEOUT_MS = 30000;

    protected HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        return new DefaultHttpClient(params);
    }

    protected void prepareBody(HttpPost httpPost, String jsonString, String authHeader, boolean zipBody) {
        httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");
        // With no authorization header given, the request is sent without one.
        if (authHeader != null) {
            httpPost.setHeader("Authorization", authHeader);
        }
        // A null JSON string is sent as an empty body.
        byte[] body = bytes(jsonString == null ? "" : jsonString);
        // Content-Type stays JSON when zipped; the added Content-Encoding header tells the server
        // to gunzip first.
        if (zipBody) {
            body = gzip(body);
            httpPost.setHeader("Content-Encoding", "gzip");
        }
        httpPost.setEntity(new ByteArrayEntity(body));
    }

    private static byte[] bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    private static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(data);
            // Closing the gzip stream writes its trailer, so the bytes are complete only after
            // this call.
            gz.close();
        } catch (IOException e) {
            // An I/O failure while compressing is rethrown unchecked, so prepareBody declares no
            // checked exception.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
