package com.lanvenix.http.cache;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CacheData extends BaseData {
	private final String fileName;
	private final Context context;
	private final long expires;
	private final boolean isCompressed;
	
	private final long THIRTY_MIN= 1000 * 60 * 30;

	public CacheData(final String url, final Context context, final String fileName, final String contentType,
			final String encoding, final long timestamp, final long expires,
			final boolean isCompressed) {
				super(url, contentType, encoding, timestamp);
				this.fileName = fileName;
				// Keeps only the application context, so a cached object does not keep an activity
				// alive.
				this.context = context.getApplicationContext();
				this.expires = expires;
				this.isCompressed = isCompressed;
	}

	/**
	 * In-memory variant: with no context, getInputStream always serves the given content.
	 */
	public CacheData(final String url, final String content) {
		super(url, content);
		this.fileName = null;
		this.context = null;
		this.expires = 0;
		this.isCompressed = false;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Bytes already read take precedence. Otherwise the cache file is reopened on every call,
		// and the caller must close the returned stream.
		if (bytes != null || context == null) {
			return super.getInputStream();
		} else {
			FileInputStream is = context.openFileInput(fileName);
			// Compressed entries are unwrapped here, so callers always see plain content.
			return isCompressed ? new GZIPInputStream(is) : is;
		}
	}

    /**
     * Returns the time remaining until expiration, or a fixed default interval if the data has already expired.
     * 
     * @return the interval in milliseconds.
     */
    public long getMinimumExpirationInterval() {
        // Already-expired data returns the fixed fallback instead of a negative value. Data from
        // the string constructor has expires 0, so it always gets the fallback.
        long interval = expires - System.currentTimeMillis();
        return interval < 0 ? THIRTY_MIN : interval;
    }

    /**
     * Gets the expiration time as a UTC timestamp in milliseconds.
     * 
     * @return the time when the cache may expire.
     */
    public long getExpirationTime() {
        return expires;
    }

    /**
     * @see Data#isFromCache()
     */
    @Override
    public boolean isFromCache() {
        return true;
    }
}
