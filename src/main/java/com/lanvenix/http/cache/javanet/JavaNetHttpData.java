/*
 * Wraps an HttpURLConnection as data, recording the status code, creation time and, when a
 * connection is given, its URL, content encoding and content type. getInputStream serves the first
 * source available: in-memory bytes, cache-backed data set through setCachedData, the connection's
 * stream, then the base class.
 */
package com.lanvenix.http.cache.javanet;

import com.lanvenix.http.cache.BaseData;
import com.lanvenix.http.cache.CacheData;
import com.lanvenix.http.cache.Data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Wraps an {@link HttpURLConnection} as {@link Data}.
 * 
 */
public class JavaNetHttpData extends BaseData {

	// members

	private final HttpURLConnection urlConnection;

	private Data cachedData;

	// lifecycle

	public JavaNetHttpData(HttpURLConnection connection, int statusCode, String cacheKey) {
		super(cacheKey);

		urlConnection = connection;
		timestamp = System.currentTimeMillis();
		this.statusCode = statusCode;

		// A null connection is accepted; URL, encoding and content type then keep their base-class
		// values.
		if (urlConnection != null) {
			url = urlConnection.getURL().toExternalForm();
			encoding = urlConnection.getContentEncoding();

			decodeContentType(urlConnection.getContentType());
		}
	}

	// operations

	@Override
	public InputStream getInputStream() throws IOException {
		return (bytes != null) ? new ByteArrayInputStream(bytes) : ((cachedData != null) ? cachedData.getInputStream()
				: ((urlConnection != null) ? urlConnection.getInputStream() : super.getInputStream()));
	}

	public void setCachedData(Data cachedData) {
		if (cachedData instanceof CacheData) {
			this.cachedData = cachedData;
		}
	}
}
