/*
 * Runs HTTP requests and reads whole response bodies. GET, POST, byte reads and file downloads all
 * share one status check and one copy loop. Only a 2xx answer is read, and any other status
 * becomes an IOException naming the code and URL. Text bodies are decoded as UTF-8. The callers of
 * executeHttpRequest and executeHttpPostRequest own the connection and must disconnect it.
 * downloadFile and readBytes open and disconnect their own connections. GSON is the shared JSON
 * mapper for the SDK.
 */
package com.torreria.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class IOUtils {

    /**
     * The SDK's JSON mapper; dates go over the wire as yyyy-MM-dd.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    private IOUtils() {
    }

    public static String serializeToJSONString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Sends a request without a body and returns the response body.
     */
    public static String executeHttpRequest(HttpURLConnection connection, String method) throws IOException {
        // The method must be set before readResponse connects. Changing it after the connection
        // opens throws.
        connection.setRequestMethod(method);
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setUseCaches(false);
        return readResponse(connection);
    }

    /**
     * Posts the JSON body and returns the response body.
     */
    public static String executeHttpPostRequest(HttpURLConnection connection, String body) throws IOException {
        // The output stream is written and closed before the response is read. A null body is sent
        // as an empty body.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        final OutputStream out = connection.getOutputStream();
        try {
            out.write((body == null ? "" : body).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return readResponse(connection);
    }

    /**
     * Writes the resource at url into the file, replacing it unless append is set.
     */
    public static void downloadFile(URL url, File file, boolean append) throws IOException {
        // The status is checked before the file is opened, so a failed answer leaves an existing
        // file untouched. If the copy fails partway, the file keeps what was already written.
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestProperty("Cache-Control", "no-cache");
            checkStatus(connection);
            final File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Could not create " + parent);
            }
            final InputStream in = connection.getInputStream();
            // When append is false, the file is truncated before the copy starts.
            final OutputStream out = new FileOutputStream(file, append);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the whole body of a GET on url.
     */
    public static byte[] readBytes(URL url) throws IOException {
        // This is a plain GET. Caching is not disabled as it is in executeHttpRequest, only the
        // request header is set.
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestProperty("Cache-Control", "no-cache");
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The body is always decoded as UTF-8, whatever charset the server declares.
     */
    private static String readResponse(HttpURLConnection connection) throws IOException {
        return new String(readBody(connection), "UTF-8");
    }

    /**
     * Checks the answer's status, then reads its whole body.
     */
    private static byte[] readBody(HttpURLConnection connection) throws IOException {
        // The status is checked first, so a non-2xx answer fails with its code instead of with
        // whatever getInputStream throws.
        checkStatus(connection);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final InputStream in = connection.getInputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void checkStatus(HttpURLConnection connection) throws IOException {
        final int code = connection.getResponseCode();
        // Only 200 to 299 pass. For example, a 304 or a redirect that was not followed is treated
        // as an error.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " from " + connection.getURL());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // The 8 KB buffer caps how much is read per call. The loop runs until read returns -1 at
        // the end of the stream.
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
