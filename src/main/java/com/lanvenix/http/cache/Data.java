/*
 * Gives received content both as one byte array and as fresh streams, together with its status
 * code, timestamp, content type and encoding. isFromCache tells cached data from data just
 * fetched.
 */
package com.lanvenix.http.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Content received from the network or read from the cache, with its content type, encoding,
 * status code and timestamp. {@link BaseData} is the base implementation.
 */
public interface Data {

    /**
     * A new stream over the content; the caller closes it.
     */
    InputStream getInputStream() throws IOException;

    /**
     * A reader over {@link #getInputStream()} in the data's encoding.
     */
    InputStreamReader getInputStreamReader() throws IOException;

    /**
     * The whole content; read once and kept.
     */
    byte[] getBytes();

    /**
     * Replaces the content that getBytes returns.
     */
    void setBytes(byte[] bytes);

    /**
     * The HTTP status code that came with the content.
     */
    int getStatusCode();

    /**
     * When the content was received, in milliseconds since the epoch.
     */
    long getTimestamp();

    String getEncoding();

    String getContentType();

    boolean isFromCache();
}
