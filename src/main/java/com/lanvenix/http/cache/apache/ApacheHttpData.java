/*
 * Wraps an Apache HTTP response as data. The constructor records the headers, status code, URL and
 * creation time, and decodes the entity's content type, keeping the response so its body can be
 * read later. getInputStream serves the first source available: in-memory bytes, then cache-backed
 * data stored through setCachedData, then the entity stream (unzipped when a gzip Content-Encoding
 * header is present), then the base class. consumeContent releases the entity.
 */
package com.lanvenix.http.cache.apache;

import android.util.Log;

import com.lanvenix.http.cache.BaseData;
import com.lanvenix.http.cache.CacheData;
import com.lanvenix.http.cache.Data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Wraps an {@link HttpResponse} as {@link Data}.
 * 
 */
public class ApacheHttpData extends BaseData {

	// members

	private Data cachedData;
	private final Header[] headers;
	private final HttpResponse httpResponse;

	// lifecycle

	public ApacheHttpData(String url, HttpResponse response, String cacheKey) {
		super(cacheKey);

		HttpEntity entity = response.getEntity();

		timestamp = System.currentTimeMillis();
		headers = response.getAllHeaders();
		this.url = url;
		statusCode = response.getStatusLine().getStatusCode();
		this.httpResponse = response;

		// A missing entity or a missing Content-Type header both lead to decodeContentType(null).
		Header contentTypeHeader = (entity == null) ? null : entity.getContentType();

		decodeContentType((contentTypeHeader != null) ? contentTypeHeader.getValue() : null);
	}

	// operations

	@Override
	public InputStream getInputStream() {
		try {
			// The order matters: in-memory bytes take precedence over cached data, which takes
			// precedence over the live response entity.
			if (bytes != null) {
				return new ByteArrayInputStream(bytes);
			}

			if (cachedData != null) {
				return cachedData.getInputStream();
			}

			if (httpResponse != null && httpResponse.getEntity() != null) {
				InputStream instream = httpResponse.getEntity().getContent();

				// Creating the GZIPInputStream reads the gzip header at once, so a body that is
				// not gzip fails here and lands in the catch below.
				return isCompressed() ? new GZIPInputStream(instream) : instream;
			}

			return super.getInputStream();
		} catch (final Throwable e) {
			// The type argument makes the call compile as an unchecked throw; the original
			// exception, such as an IOException, reaches the caller unwrapped.
			throw ApacheHttpData.<RuntimeException>sneakyThrow(e);
		}
	}

	// accessors

	public Header[] getHeaders() {
		return headers;
	}

	public void setCachedData(Data cachedData) {
		// Only CacheData instances are kept; any other value, including null, is ignored and the
		// previous one stays.
		if (cachedData instanceof CacheData) {
			this.cachedData = cachedData;
		}
	}

	public void consumeContent() {
		if (httpResponse != null && httpResponse.getEntity() != null) {
			try {
				httpResponse.getEntity().consumeContent();
			} catch (final IOException e) {
				// Failure is logged and swallowed, so callers never see it.
				Log.w(LOG_TAG, "Failed to consume content", e);
			}
		}
	}

	public boolean isCompressed() {
		boolean isCompressed = false;

		for (Header header : headers) {
			// Both name and value are compared ignoring case, but the value must equal "gzip"
			// exactly, so "gzip, deflate" is not treated as compressed.
			if ("Content-Encoding".equalsIgnoreCase(header.getName()) && "gzip".equalsIgnoreCase(header.getValue())) {
				isCompressed = true;

				break;
			}
		}

		return isCompressed;
	}

	@Override
	public String toString() {
		return "ApacheHttpData [headers=" + Arrays.toString(headers) + ", " + super.toString() + ']';
	}

	// internals

	// rethrows any exception unchecked, since the override of getInputStream() declares none
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
