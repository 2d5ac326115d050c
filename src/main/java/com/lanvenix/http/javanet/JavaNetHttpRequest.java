/*
 * Runs one HTTP exchange over an HttpURLConnection. The constructor asks subclass hooks for the
 * caching, method and output settings and opens the connection at once, so those hooks run before
 * any subclass field is initialised. fetchResultFromNetwork checks connectivity, applies timeouts,
 * connects, writes a body when output is enabled and reads the status. It then either caches and
 * converts the response or hands a bad status to the error path. Request headers live on the
 * connection itself and are snapshotted at fetch time so copyState can replay them onto a clone.
 * Response headers also set how long the data is cached.
 */
package com.lanvenix.http.javanet;

import android.content.Context;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.http.HttpUtil;
import com.lanvenix.http.R;
import com.lanvenix.http.cache.Data;
import com.lanvenix.http.cache.DataUtils;
import com.lanvenix.http.cache.javanet.JavaNetHttpData;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public abstract class JavaNetHttpRequest<T> extends HttpRequest<T> {

    /**
     * Null when buildUrl gave null or opening the connection threw. In the latter case error has
     * already been set by buildUrlConnection.
     */
    protected final HttpURLConnection urlConnection;
    /**
     * Snapshot of the request headers taken when a fetch starts. Once a URLConnection is
     * connected, getRequestProperties throws IllegalStateException, so copyState reads from here
     * after a request has been sent.
     */
    private Map<String, List<String>> requestProperties;
    
    
    protected JavaNetHttpRequest(Context context, String url, IDataConverter<T> deserializer) {
        super(context, url, deserializer);
        // Runs before the connection exists, so the subclass decides caching from a constant
        // rather than from its own state.
        setUsingCache(shouldUseCache());
        this.urlConnection = buildUrlConnection();
    }

    
    /**
     * Returns the HttpMethod type (GET, POST, etc)
     */
    protected abstract String getRequestMethodType();
    
    
    /**
     * Should the connection be configured to support output streams?
     */
    protected abstract boolean isDoingOutput();
    
    /**
     * Should the data returned from this request be cached?
     */
    protected abstract boolean shouldUseCache();
    
    
    /**
     * Create and configure the HttpURLConnection
     */
    protected final HttpURLConnection buildUrlConnection() {
        HttpURLConnection connection = null;
        // buildUrl is inherited. A null URL leaves the connection null, and no error is recorded
        // here.
        URL urlObject = buildUrl();
        
        if (urlObject != null) {
            try {
                connection = (HttpURLConnection) urlObject.openConnection();
                // setRequestMethod throws ProtocolException, a subclass of IOException, for a
                // method it does not accept. The catch below turns that into a PROTOCOL_EXCEPTION
                // error.
                connection.setRequestMethod(getRequestMethodType());
                connection.setDoOutput(isDoingOutput());
            } catch (IOException e) {
                error = new HttpError(HttpErrorCode.PROTOCOL_EXCEPTION, "Error opening connection", e);
                connection = null;
            }
        }
        
        return connection;
    }
    
    
    @Override
    public T fetchResultFromNetwork() {
        // Set first so that the response-header getters and copyState switch to their post-send
        // behaviour even when the fetch exits early.
        requestPerformed = true;
        // Must be read before connect, while the connection still allows its request properties to
        // be listed.
        requestProperties = urlConnection.getRequestProperties();
        T result = null;
        
        // With no connectivity, only error is set, the result stays null and the connection is
        // never opened or disconnected.
        if (!HttpUtil.isConnected(context)) {
            error = new HttpError(HttpErrorCode.NO_NETWORK, "No network connectivity");
        } else {
            // Timeouts are applied just before connecting, so a change to httpTimeout made after
            // construction still takes effect.
            setupConnection();
            // Cancellation is checked here, before the socket is opened, and again after the
            // status is read.
            if (isCancelled()) {
                error = new HttpError(HttpErrorCode.REQUEST_CANCELLED, "Cancelled");
            } else {
                try {
                    urlConnection.connect();
                    
                    // getDoOutput reflects isDoingOutput, so for GET and DELETE the body-writing
                    // step is skipped.
                    if (urlConnection.getDoOutput()) {
                        writeRequest(urlConnection.getOutputStream());
                    }
                    
                    try {
                        // If reading the status throws, it is read once more. A second IOException
                        // falls through to the outer catch as a protocol error.
                        status = urlConnection.getResponseCode();
                    } catch (IOException e) {
                        status = urlConnection.getResponseCode();
                    }
                    if (isResponseCodeValid()) {
                        if (isCancelled()) {
                            error = new HttpError(HttpErrorCode.REQUEST_CANCELLED, "Cancelled");
                        } else {
                            // The response is cached before conversion. If conversion sets error,
                            // the entry that was just written is removed so unusable data is not
                            // served from the cache.
                            JavaNetHttpData httpData = new JavaNetHttpData(urlConnection, status, defaultEncoding);
                            writeToCache(httpData);
                            result = convertData(httpData);
                            
                            if (error != null) {
                                removeUrlFromCache();
                            }
                        }
                    } else {
                        result = handleBadResponseCode();
                        // The error stream is closed only after handleBadResponseCode has had the
                        // chance to read it through the listener.
                        DataUtils.closeStream(urlConnection.getErrorStream());
                    }
                    
                } catch (IOException e) {
                    error = new HttpError(HttpErrorCode.PROTOCOL_EXCEPTION, "Error processing request", e);
                    result = null;
                } catch (Exception e) {
                    error = new HttpError(HttpErrorCode.PROTOCOL_EXCEPTION, "Unexpected error processing request", e);
                    result = null;
                } finally {
                    // Runs on every path past the first cancellation check, including when connect
                    // itself throws.
                    urlConnection.disconnect();
                }
            }
        }
        
        
        return result;
    }
    
    
    @Override
    public void addHeader(String key, String value) {
        // Must be called before fetching: URLConnection throws IllegalStateException when a
        // property is added after connecting. When the connection failed to open, the header is
        // dropped.
        if (urlConnection != null) {
            urlConnection.addRequestProperty(key, value);
        }
    }
    
    
    @Override
    public String getHeader(String key) {
        String header = null;
        if (urlConnection != null) {
            header = urlConnection.getRequestProperty(key);
        }
        return header;
    }
    
    @Override
    public String getResponseHeader(String key) {
        // Response headers only exist after a fetch, so reading them before one is rejected.
        assertRequestPerformed();
        return urlConnection.getHeaderField(key);
    }
    
    
    @Override
    public List<String> getResponseHeaders(String key) {
        assertRequestPerformed();
        // Returns null when the named header is absent from the response map.
        return urlConnection.getHeaderFields().get(key);
    }

    
    /**
     * This method is only called in JavaNetOutputRequest subclasses where
     * post request data is being written.
     */
    protected void writeRequest(OutputStream out) throws IOException {
        // Reached only if a subclass enables output without overriding this. JavaNetOutputRequest
        // supplies the real body writer.
        throw new IllegalStateException("Connection not configured for output");
    }
    
    
    protected T handleBadResponseCode() {
        T value = null;
        // When a listener is set, it alone decides the returned value, and no error is recorded
        // here.
        if (errorListener != null) {
            value = errorListener.onHandleBadResponseCode(this, urlConnection);
        } else {
            // Without a listener, a 204 returns null with no error. Any other status records
            // UNEXPECTED_HTTP_RESPONSE_STATUS with the status formatted into the message.
            if (HttpURLConnection.HTTP_NO_CONTENT == status) {
                // this is an ok response
            } else {
                error = new HttpError(HttpErrorCode.UNEXPECTED_HTTP_RESPONSE_STATUS, getContext().getString(R.string.status_code_not_valid, status));
            }
        }
        
        return value;
    }
    

    private void setupConnection() {
        // The same httpTimeout bounds both establishing the connection and each read.
        urlConnection.setConnectTimeout(httpTimeout);
        urlConnection.setReadTimeout(httpTimeout);
    }
    
    
    public final void writeToCache(JavaNetHttpData httpData) {
        // The expiry interval is derived from this response's headers. When the cache returns a
        // different Data object, that object is attached to httpData through setCachedData.
        Data data = super.writeToCache(httpData, getExpirationInterval(cacheExpirationInterval));
        if (data != httpData) {
            httpData.setCachedData(data);
        }
    }
    
    
    /**
     * Returns the expiration for data received on this connection
     *
     * @param defaultExpirationInterval if HTTP headers are not provided with the expiration they are set to parameter value
     * @return the expiration interval
     */
    private long getExpirationInterval(long defaultExpirationInterval) {
        long expirationInterval = defaultExpirationInterval;

        // With ignoringCacheDirectives set, the default interval is returned unchanged.
        if (!ignoringCacheDirectives) {
            long expires = -1;
            boolean hasCacheControl = false;
            long maxAge = -1;

            String headerValue;
            headerValue = urlConnection.getHeaderField("Cache-Control");
            if (headerValue != null) {
                // processCacheControl is inherited. Only a non-negative max age counts as present.
                maxAge = processCacheControl(headerValue);
                if (maxAge >= 0) {
                    hasCacheControl = true;
                }
            }
            // Expires is consulted only when Cache-Control gave no usable max age.
            if (!hasCacheControl) {
                headerValue = urlConnection.getHeaderField("Expires");
                if (headerValue != null) {
                    expires = processExpires(headerValue);
                }
            }

            // Use the max age if we have it, otherwise the Expires value
            if (hasCacheControl) {
                expirationInterval = maxAge;
            } else if (expires >= 0) {
                expirationInterval = expires;
            }
            // Never exceed the default interval; fall back to it when no valid value was found
            if (expirationInterval < 0 || expirationInterval >= defaultExpirationInterval) {
                // Example with a default of 3600: a parsed max age of 60 gives 60, 7200 is capped
                // to 3600, 0 gives 0, and neither header leaves 3600.
                expirationInterval = defaultExpirationInterval;
            }
        }

        return expirationInterval;
    }

    @Override
    protected void copyState(HttpRequest<T> toRequest) {
        super.copyState(toRequest);
        
        // Runs after the base copy, so the clone's connection gets every header on top of the
        // copied state.
        if (toRequest != null && toRequest instanceof JavaNetHttpRequest) {
            JavaNetHttpRequest<T> dest = (JavaNetHttpRequest<T>)toRequest;
            
            Map<String, List<String>> props;
            
            // After a fetch, the live connection can no longer list its properties, so the
            // snapshot taken at fetch time is used instead.
            if (requestPerformed) {
                props = requestProperties;
            } else {
                props = urlConnection.getRequestProperties();
            }
            
            if (props != null) {
                for (Map.Entry<String, List<String>> e : props.entrySet()) {
                    if (e.getValue() != null) {
                        // Each value of a multi-valued header is added separately, which keeps
                        // repeated headers intact on the clone.
                        for (String val : e.getValue()) {
                            dest.urlConnection.addRequestProperty(e.getKey(), val);
                        }
                    }
                }
            }
            
        }
    }
}
