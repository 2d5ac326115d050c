package com.lanvenix.http.cache;

import android.content.Context;
import android.database.Cursor;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Loads data from the cache. Data is only loaded from the cache, and not written.
 */
public class CacheHandle {

    private final long rowId;
    private final long timestamp;
    private final String contentType;
    private final String encoding;
    private long expires;
    private final boolean isCompressed;
    private final String url;
    private final Context context;

    /**
     * Creates a handle based on a row in the cache database.
     * 
     * @param query
     * @param url
     * @param context
     */
    CacheHandle(final Cursor query, final String url, final Context context) {
        // Column order is fixed: row id, timestamp, content type, encoding, expires, compressed
        // flag. The producing query must select them in this order.
        this.rowId = query.getLong(0);
        this.timestamp = query.getLong(1);
        this.contentType = query.getString(2);
        this.encoding = query.getString(3);
        this.expires = query.getLong(4);
        // Any non-zero value counts as compressed.
        this.isCompressed = query.getInt(5) != 0;

        // If there was no expiration set, set it to never.

        if (expires == 0) {
            // Long.MAX_VALUE keeps isExpired false for entries with no expiration.
            expires = Long.MAX_VALUE;
        }

        this.url = url;
        this.context = context;
    }

    /**
     * Loads the data represented by the handle.
     * 
     * @return The data, or {@code null} if the data is not present.
     */
    Data loadData() {
        if (isPresent()) {
            // The cache file name comes from the row id; row 42, for example, is stored in
            // "42.cache".
            return new CacheData(url, context, rowId + ".cache", contentType, encoding, timestamp, expires,  isCompressed);
        }

        return null;
    }

    /**
     * Checks if the data represented by the handle is present in the file system.
     * 
     * @return {@code false} if the data isn't accessible. Otherwise it returns {@code true}.
     */
    boolean isPresent() {
        boolean isPresent = false;

        // A row id of zero or below never maps to a file, so such handles are never present.
        if (rowId > 0) {
            InputStream is = null;
            try {
                is = context.openFileInput(rowId + ".cache");
                isPresent = true;
            } catch (FileNotFoundException e) {
                // Missing file means the data is not present.
            } finally {
                DataUtils.closeStream(is);
            }
        }

        return isPresent;
    }

    /**
     * Checks to see if the handle has expired.
     * 
     * @return {@code true} if the handle has expired and {@code false} otherwise.
     */
    boolean isExpired() {
        // Expiry is strict: data is still valid at exactly its expiration time.
        return expires < System.currentTimeMillis();
    }

    /**
     * Gets the row id representing the data.
     * 
     * @return The row id in the database.
     */
    public long getRowId() {
        return rowId;
    }

    /**
     * Gets a value that indicates if the cached data is compressed.
     * 
     * @return {@code true} if the data is compressed and {@code false} otherwise.
     */
    public boolean isCompressed() {
        return isCompressed;
    }
}
