/*
 * Provides the shared state and the cache-then-network flow behind concrete HTTP requests:
 * configuration fields, a recorded error, and helpers that read, write and clear cache entries
 * keyed by getUniqueIdentifier. Callers configure a request and call fetchResult. It returns null
 * at once if an error is recorded; otherwise it checks for cancellation, tries the cache, and
 * falls back to the subclass's fetchResultFromNetwork. Validation and conversion failures are
 * stored in the error field rather than thrown. Subclasses use processCacheControl or
 * processExpires to derive an expiry, writeToCache to store data, and convertData to produce the
 * Result.
 */
package com.lanvenix.http.request;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.R;
import com.lanvenix.http.cache.Cache;
import com.lanvenix.http.cache.CacheData;
import com.lanvenix.http.cache.Data;
import com.lanvenix.http.cache.DataUtils;
import com.lanvenix.http.converter.IDataConverter;

import org.apache.http.HttpStatus;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

public abstract class HttpRequest<Result> implements BaseHttpRequest<Result> {

	/**
	 * This -1 sentinel never matches an HTTP status, so isResponseCodeValid is false for it under
	 * the default codes.
	 */
	private static final int STATUS_CODE_NOT_SET = -1;

	protected final Context context;
	protected final String url;

	protected OnCheckCancellationListener cancellationListener = null;
	protected HttpRequestErrorListener<Result> errorListener = null;
    protected String logTag;

	protected String defaultEncoding = "UTF-8";

	protected long cacheExpirationInterval = DateUtils.DAY_IN_MILLIS;
	protected long minimumExpirationInterval = 0;	
	protected int httpTimeout = 15000;
	protected int httpBufferSize = 8192;
	protected int[] httpValidStatusCodes = new int[]{HttpStatus.SC_OK, HttpStatus.SC_CREATED};
	protected IDataConverter<Result> converter;
	protected boolean readingCache = true;
	protected boolean writingCache = true;
	protected boolean cachingErrors = false;
	protected boolean allowStaleReturnData = true;
	
	protected boolean ignoringCacheDirectives = false;

	protected int status = STATUS_CODE_NOT_SET;
	
	protected boolean requestPerformed = false;
	
	protected HttpError error = null;

	protected HttpRequest(Context context, String url, IDataConverter<Result> converter) {
		// Keeps the application Context rather than the caller's. A null context throws
		// NullPointerException here.
		this.context = context.getApplicationContext();
		this.url = url;
		this.converter = converter;
        logTag = this.getClass().getSimpleName();
		
		// Bad arguments do not throw; they record an INVALID_REQUEST error, which makes
		// fetchResult return null. When both are null, the converter message wins because it is
		// assigned last.
		if (url == null) {
			error = new HttpError(HttpErrorCode.INVALID_REQUEST, "Url is null");
		}
		if (converter == null) {
			error = new HttpError(HttpErrorCode.INVALID_REQUEST, "Converter is null");
		}
	}
	
	/**
	 * On a malformed string this returns null and records an INVALID_REQUEST error carrying the
	 * cause, so callers must check for null.
	 */
	protected URL buildUrl() {
		URL url = null;
		
		try {
			url = new URL(this.url);
		} catch (MalformedURLException e) {
			String message = String.format(Locale.US, "Url is not valid: %s", this.url);
			error = new HttpError(HttpErrorCode.INVALID_REQUEST, message, e);
		}
		return url;
	}
	
	public final long getExpirationInterval() {
		return cacheExpirationInterval;
	}
	
	public final void setExpirationInterval(long cacheExpirationInterval) {
		this.cacheExpirationInterval = cacheExpirationInterval;
	}

    @Override
    public long getMinimumExpirationInterval() {
        return minimumExpirationInterval;
    }

    /**
     * Set from CacheData metadata on a cache hit, and on every writeToCache call, even one that
     * writes nothing.
     */
    protected void setMinimumExpirationInterval(long minimumExpirationInterval) {
        this.minimumExpirationInterval = minimumExpirationInterval;
    }

	public final int getHttpBufferSize() {
		return httpBufferSize;
	}
	
	public final void setHttpBufferSize(int httpBufferSize) {
		this.httpBufferSize = httpBufferSize;
	}
	
	public final int getHttpTimeout() {
		return httpTimeout;
	}
	
	public final void setHttpTimeout(int httpTimeout) {
		this.httpTimeout = httpTimeout;
	}
	
	public final int[] getValidStatusCodes() {
		return httpValidStatusCodes;
	}
	
	public final void setValidStatusCodes(int[] httpValidStatusCodes) {
		// Rejecting null lets isResponseCodeValid loop without a check. The caller's array is kept
		// by reference, so later edits to it change which codes are accepted.
		if (httpValidStatusCodes == null) { throw new IllegalArgumentException("Null status codes"); }
		this.httpValidStatusCodes = httpValidStatusCodes;
	}

	public final void setUsingCache(boolean useCache) {
		readingCache = useCache;
		writingCache = useCache;		
	}

	public final boolean isReadingCache() {
		return readingCache;
	}

	public final void setReadingCache(boolean readingCache) {
		this.readingCache = readingCache;
	}

	public final boolean isWritingCache() {
		return writingCache;
	}

	public final void setWritingCache(boolean writingCache) {
		this.writingCache = writingCache;
	}

	public final boolean isCachingErrors() {
		return cachingErrors;
	}

	public final void setCachingErrors(boolean cachingErrors) {
		this.cachingErrors = cachingErrors;
	}
	
	public boolean isIgnoringCacheDirectives() {
		return ignoringCacheDirectives;
	}

	public void setIgnoringCacheDirectives(boolean ignoringCacheDirectives) {
		this.ignoringCacheDirectives = ignoringCacheDirectives;
	}

	public final Context getContext() {
		return context;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Every cache helper here uses this as the key. It is the url unless a subclass overrides it.
	 */
	public String getUniqueIdentifier() {
		return url;
	}

	public final HttpError getError() {
		return error;
	}

	public final void setError(HttpError error) {
		this.error = error;
	}	

	public int getStatusCode() {
		// Throws IllegalStateException until requestPerformed becomes true.
		assertRequestPerformed();
		return status;
	}

	public HttpRequestErrorListener<Result> getHttpRequestErrorListener() {
		return errorListener;
	}

	public final void setHttpRequestErrorListener(HttpRequestErrorListener<Result> errorListener) {
		this.errorListener = errorListener;
	}

	public final boolean isAllowStaleReturnData() {
		return allowStaleReturnData;
	}

	public final void setAllowStaleReturnData(boolean allowStaleReturnData) {
		this.allowStaleReturnData = allowStaleReturnData;
	}
	
	public final IDataConverter<Result> getConverter() {
		return converter;
	}
	
	public final void setConverter(IDataConverter<Result> converter) {
		this.converter = converter;
	}
	
	public final void setOnCheckCancellationListener(OnCheckCancellationListener cancellationListener) {
		this.cancellationListener = cancellationListener;
	}
	
	public List<NameValuePair> getPostParameters() {
		// In this class all body and parameter accessors throw; only an overriding subclass can
		// accept a body.
		throw new IllegalStateException(context.getString(R.string.illegal_put_post_request));
	}
	
	public void setPostParameters(List<NameValuePair> postParameters) {
		throw new IllegalStateException(context.getString(R.string.illegal_put_post_request));
	}
	
	protected boolean isCancelled() {
		// With no listener set, a request is never treated as cancelled.
		return cancellationListener != null ? cancellationListener.onCheckCancellation() : false;
	}
	
	protected boolean isResponseCodeValid() {
		boolean valid = false;		
		// A linear scan over the accepted codes. With the defaults, 201 is accepted and 204 is
		// not.
		for (int code : httpValidStatusCodes) {
			if (code == status) {
				valid = true;
				break;
			}
		}
		return valid;
	}
	
	protected abstract Result fetchResultFromNetwork();

	protected final void assertRequestPerformed() {
		if (!requestPerformed) {
			throw new IllegalStateException("Request has not been performed");
		}
	}	
	
	public String getPostBody() {
		throw new IllegalStateException(context.getString(R.string.illegal_put_post_request));
	}

	public void setPostBody(String body) {
		throw new IllegalStateException(context.getString(R.string.illegal_put_post_request));
	}
	
	public void setPostBody(InputStream body) {
		throw new IllegalStateException(context.getString(R.string.illegal_put_post_request));
	}

	public String getDefaultEncoding() {
		return defaultEncoding;
	}

	public void setDefaultEncoding(String encoding) {
		if (encoding == null) {
			throw new IllegalArgumentException("encoding is null");
		}
		// Normalised before the support check; for example " utf-8 " becomes "UTF-8".
		defaultEncoding = encoding.trim().toUpperCase(Locale.US);
		if (!Charset.isSupported(defaultEncoding)) {
			throw new IllegalArgumentException(encoding + " is not supported");
		}
	}

	/**
	 * Attempt to fetch result, from the cache first and then from the network.
	 */
	public Result fetchResult() {
		Result result = null;
		
		// An error recorded earlier, for example by the constructor or buildUrl, skips cache and
		// network alike.
		if (error == null) {
			if (isCancelled()) {
				error = new HttpError(HttpErrorCode.REQUEST_CANCELLED, "Cancelled");
			} else {
				// getCachedResult can record an error when converting cached data fails.
				result = getCachedResult();
				// The network is used on a cache miss unless an error is recorded and
				// cachingErrors is on. A failed cached conversion with cachingErrors off therefore
				// still goes to the network.
				if (result == null && (error == null || !cachingErrors)) {
					result = fetchResultFromNetwork();
				}				
			}			
		}
		
		return result;
	}
	
	protected long processExpires(String expires) {
		return DataUtils.getExpirationTime(expires);
	}
	
	protected static long processCacheControl(String cacheControl) {
		long expiration = -1;		
		long maxAge = -1;
		boolean privateFlag = false;
		
		// Splits on commas followed by optional spaces; "private, max-age=60" gives "private" and
		// "max-age=60".
		String[] parts = cacheControl.trim().split(",[\\s]*");
		for (String part : parts) {
			if ("no-cache".equalsIgnoreCase(part)) { // don't cache
				return 0;
			} else if ("no-store".equalsIgnoreCase(part)) { // don't cache
				return 0;
			} else if ("private".equalsIgnoreCase(part)) { // not shareable cache
				privateFlag = true;
			} else { 
				// Parts that do not split into exactly two pieces are ignored. A non-numeric value
				// throws NumberFormatException from parseLong.
				String[] keyValue = part.split("=[\\s]*");
				if (keyValue.length == 2) {
					if ("no-cache".equalsIgnoreCase(keyValue[0])) {
						return 0;
					} else if ("private".equalsIgnoreCase(keyValue[0])) {
						privateFlag = true;
					} else if ("max-age".equalsIgnoreCase(keyValue[0])) { // max age
						// Directive values are seconds and are converted to milliseconds.
						maxAge = Long.parseLong(keyValue[1]) * 1000;
					} else if ("s-maxage".equalsIgnoreCase(keyValue[0])) { // shared max age
						expiration = Long.parseLong(keyValue[1]) * 1000;
					}							
				}
			}
		}

		// s-maxage is used only for a non-private response that has it. "max-age=60, s-maxage=120"
		// gives 120000, "private, max-age=60, s-maxage=120" gives 60000, and a header with neither
		// gives -1.
		if (privateFlag || expiration < 0) {
			expiration = maxAge;
		}
		
		return expiration;
	}	
	
	protected Result getCachedResult() {
		Result result = null;
		// When reading is off, this returns null without opening the cache.
		if (readingCache) {
			Cache cache = null;
			try {
				cache = new Cache(context);
				// allowStaleReturnData is passed to the cache lookup, which decides whether an
				// expired entry can be returned.
				Data data = cache.getDataForUrl(getUniqueIdentifier(), allowStaleReturnData);		
				if (data != null) {					
					result = convertData(data);
					if (data instanceof CacheData) {
						// Adopts the minimum expiry stored with the entry, so
						// getMinimumExpirationInterval reflects the cached data.
						setMinimumExpirationInterval(((CacheData)data).getMinimumExpirationInterval());
					}
				}
			} finally {
				// cache stays null if the Cache constructor threw, so close is skipped.
				if (cache != null) {
					cache.close();
				}
			}
		}

		return result;
	}
	
	protected Data writeToCache(Data data, long expirationInterval) {
		setMinimumExpirationInterval(expirationInterval);
		Data result = null;
		
		// Writes only when writing is enabled, the request has no error (or errors are cached) and
		// the interval is positive. The 0 from no-cache and the -1 from an absent directive both
		// skip the write.
		if (writingCache && (error == null || cachingErrors) && expirationInterval > 0) {
			String identifier = getUniqueIdentifier();
			Cache cache = null;
		    try {
		    	cache = new Cache(context);
		    	cache.cacheDataForUrl(data, identifier, expirationInterval);
		    	// Reads the entry back so the caller gets the stored form; the result stays null
		    	// when nothing was written.
		    	result = cache.getDataForUrl(identifier); 
		    } finally {
		    	if (cache != null) {
		    		cache.close();
		    	}
		    }
		}
		
		return result;
	}
	
	protected void removeUrlFromCache() {
		Cache cache = null;
		try {
			cache = new Cache(context);
			// The Cache is opened and closed around this one call, as in the other cache helpers.
			cache.clearCacheForUrl(getUniqueIdentifier());
		} finally {
			if (cache != null) {
				cache.close();
			}
		}
		
	}

    public Result convertData(Data data) {
        return convertData(data, true);
    }

    /**
     * Conversion failures become an EXCEPTION_WHILE_CONVERTING error and a null result. An
     * OutOfMemoryError gets one retry when allowRetry is true.
     */
    private Result convertData(Data data, boolean allowRetry) {
        Result output = null;
        try {
            // Held for the whole conversion. The finally block releases it on every path, and the
            // nested retry takes and releases its own lock.
            Cache.lockFilesForReading();
            output = converter.convert(data);
        } catch (Exception e) {
            error = new HttpError(HttpErrorCode.EXCEPTION_WHILE_CONVERTING, e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            if (allowRetry) {
                // retry one time
                Log.w(logTag, "OutOfMemory detected, retrying");
                // The return still passes through the finally, so this attempt's lock is released
                // after the retry completes.
                return retryConvertData(data);
            } else {
                Log.w(logTag, "OutOfMemory occured during conversion");
                error = new HttpError(HttpErrorCode.EXCEPTION_WHILE_CONVERTING, e.getMessage(), e);
            }
        } finally {
            Cache.unlockFilesForReading();
        }

        return output;
    }

    /**
     * Synchronized on this request, so retries on the same instance run one at a time. Passing
     * false makes a second OutOfMemoryError an error instead of another retry.
     */
    private synchronized Result retryConvertData(Data data) {
        return convertData(data, false);
    }

	/**
	 * Copies configuration and listeners into other. It leaves out context, url, status,
	 * requestPerformed and error, and shares the status-code array by reference.
	 */
	protected void copyState(HttpRequest<Result> other) {
		if (other != null) {
            other.logTag = logTag;
            other.converter = converter;
			other.cancellationListener = cancellationListener;
			other.errorListener = errorListener;
			other.defaultEncoding = defaultEncoding;
			other.cacheExpirationInterval = cacheExpirationInterval;
			other.minimumExpirationInterval = minimumExpirationInterval;
			other.httpTimeout = httpTimeout;
			other.httpBufferSize = httpBufferSize;
			other.httpValidStatusCodes = httpValidStatusCodes;
			other.readingCache = readingCache;
			other.writingCache = writingCache;
			other.cachingErrors = cachingErrors;
			other.allowStaleReturnData = allowStaleReturnData;
			other.ignoringCacheDirectives = ignoringCacheDirectives;
		}
	}

}
