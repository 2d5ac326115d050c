/*
 * When a request gets a bad response status, the response body is read as UTF-8 text and set on
 * the request as a USER_DEFINED HttpError, so the caller can read the server's message. The
 * java.net entry point reads the connection's error stream. The Apache entry point reads the
 * response entity, unwrapping gzip first when isCompressed finds it. Both share readErrorStream
 * and return null as the request result.
 */
package com.elvivik.android.service;

import com.elvivik.android.util.LogUtils;
import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.http.apache.ApacheHttpRequest;
import com.lanvenix.http.cache.DataUtils;
import com.lanvenix.http.javanet.JavaNetHttpRequest;
import com.lanvenix.http.request.HttpRequestErrorListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * In case of error retrieving resource, we want to use this listener to extract any message from the remote server,
 * then assign the generated error to the request so it can be retrieved by the caller.
 * 
 * @param <T> The result type of the request.
 */
public class TargetHttpRequestErrorListener<T> implements HttpRequestErrorListener<T> {

    private static final String TAG = LogUtils.getLogTag(TargetHttpRequestErrorListener.class);
    
    /**
     * A 204 status has no body, so it gets a fixed "No content" message instead of a stream read.
     * Any exception, including one from getResponseCode, falls into the catch, which sets a
     * generic message.
     */
    @Override
    public T onHandleBadResponseCode(JavaNetHttpRequest<T> request, HttpURLConnection connection) {
        try {
        	HttpError error = null;
        	if(connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT){
        		error = new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, "No content");
        	} else {
        		// If getErrorStream returns null, constructing the reader throws. The catch then
        		// logs and sets a generic error on the request.
        		error = readErrorStream(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
        	}
            if (error != null) {
                request.setError(error);
            } else {
                request.setError(new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, "Unable to read error message"));
            }
        } catch (Exception e) {
            LogUtils.LOGD(TAG, "Unable to read error stream", e);
            request.setError(new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, "Unable to read error message"));
        }

        return null;
    }

    @Override
    public T onHandleBadResponseCode(ApacheHttpRequest<T> request, HttpResponse response) {

        // Each layer gets its own reference so the finally can close it; stream is replaced by the
        // gzip wrapper when compressed.
        InputStreamReader reader = null;
        InputStream stream = null;
        GZIPInputStream gzipis = null;
        try {
            stream = response.getEntity().getContent();

            // The gzip wrapper must sit under the UTF-8 reader, or the reader would decode
            // compressed bytes as text.
            if (isCompressed(response)) {
                gzipis = new GZIPInputStream(stream);
                stream = gzipis;
            }
            reader = new InputStreamReader(stream, "UTF-8");
            HttpError error = readErrorStream(reader);
            if (error != null) {
                request.setError(error);
            } else {
                request.setError(new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, "Unable to read error message"));
            }
        } catch (Exception e) {
            // Unlike the java.net path, a failure here only logs and sets no error on the request.
            LogUtils.LOGD(TAG, "Unable to read error stream", e);
        } finally {
            DataUtils.closeStream(reader);
            DataUtils.closeStream(gzipis);
            DataUtils.closeStream(stream);
        }

        return null;
    }

    /**
     * Reads until read returns -1, appending only the count read each time; for example, a
     * 5000-char body arrives as 2048, 2048 and 904 chars. An empty body yields an empty message.
     */
    private static HttpError readErrorStream(InputStreamReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[2048];

        int bytesRead = reader.read(buffer, 0, buffer.length);
        while (bytesRead != -1) {
            sb.append(buffer, 0, bytesRead);
            bytesRead = reader.read(buffer, 0, buffer.length);
        }

        return new HttpError(HttpErrorCode.USER_DEFINED, sb.toString());
    }

    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String GZIP = "gzip";

    /**
     * A match needs the header name Content-Encoding and the value gzip, both ignoring case. So
     * "GZIP" matches, but "gzip, deflate" does not.
     */
    private static boolean isCompressed(HttpResponse response) {
        boolean isCompressed = false;

        for (Header header : response.getAllHeaders()) {
            if (CONTENT_ENCODING.equalsIgnoreCase(header.getName()) && GZIP.equalsIgnoreCase(header.getValue())) {
                isCompressed = true;
                break;
            }
        }

        return isCompressed;
    }
}
