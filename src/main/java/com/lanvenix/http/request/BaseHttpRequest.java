/*
 * Declares the contract for an HTTP request that produces a typed Result: settings for caching,
 * expiry, timeout, buffer size and accepted status codes; request and response headers; a body for
 * methods that carry one; an error slot; and a converter that turns the fetched data into Result.
 * Callers configure an instance and then call fetchResult. cloneInstance takes a fresh Context.
 */
package com.lanvenix.http.request;

import android.content.Context;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.converter.IDataConverter;

import java.io.InputStream;
import java.util.List;

public interface BaseHttpRequest<Result> {

    /**
     * Listener to check if a given request has been cancelled
     */
    interface OnCheckCancellationListener {
        /**
         * HttpRequest treats a true return as cancelled: it records a REQUEST_CANCELLED error and
         * skips both cache and network.
         */
        boolean onCheckCancellation();
    }

    long getExpirationInterval();
    void setExpirationInterval(long cacheExpirationInterval);

    long getMinimumExpirationInterval();

    int[] getValidStatusCodes();
    void setValidStatusCodes(int[] httpValidStatusCodes);

    int getHttpBufferSize();
    void setHttpBufferSize(int httpBufferSize);

    int getHttpTimeout();
    void setHttpTimeout(int httpTimeout);

    /**
     * In HttpRequest this sets the read flag and the write flag together; the separate setters
     * below change only one of them.
     */
    void setUsingCache(boolean useCache);

    boolean isReadingCache();
    void setReadingCache(boolean readingCache);

    boolean isWritingCache();
    void setWritingCache(boolean writingCache);

    boolean isCachingErrors();
    void setCachingErrors(boolean cachingErrors);

    boolean isIgnoringCacheDirectives();
    void setIgnoringCacheDirectives(boolean ignoringCacheDirectives);

    boolean isAllowStaleReturnData();
    void setAllowStaleReturnData(boolean allowStaleReturnData);

    String getUrl();
    String getUniqueIdentifier();

    HttpError getError();
    void setError(HttpError error);

    String getHeader(String header);

    List<String> getResponseHeaders(String header);
    String getResponseHeader(String header);

    void addHeader(String headerName, String value);

    int getStatusCode();

    HttpRequestErrorListener<Result> getHttpRequestErrorListener();
    void setHttpRequestErrorListener(HttpRequestErrorListener<Result> errorListener);

    /**
     * In HttpRequest this returns null when an error is already recorded, so callers check
     * getError after a null result.
     */
    Result fetchResult();

    IDataConverter<Result> getConverter();
    void setConverter(IDataConverter<Result> converter);

    Context getContext();

    void setOnCheckCancellationListener(OnCheckCancellationListener cancellationListener);

    List<NameValuePair> getPostParameters();
    void setPostParameters(List<NameValuePair> postParameters);

    String getPostBody();
    void setPostBody(String postBody);

    void setPostBody(InputStream postStream);

    String getDefaultEncoding();
    void setDefaultEncoding(String defaultEncoding);

    BaseHttpRequest<Result> cloneInstance(Context context);
}
