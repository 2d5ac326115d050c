/*
 * Builds HTTP requests of one of four methods for a fixed context and url. Header helpers such as
 * accept, contentType and auth collect name/value pairs and return this, so calls can be chained.
 * getRequest then builds the request through buildRequest, copies every collected header onto it
 * and attaches the error listener. The default converter gives the response body as text. The
 * chained setters must run before getRequest, since the headers are copied only when the request
 * is built.
 */
package com.elvivik.android.service;

import android.content.Context;

import com.lanvenix.http.BasicNameValuePair;
import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.converter.TextConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpDeleteRequestBuilder;
import com.lanvenix.http.request.HttpGetRequestBuilder;
import com.lanvenix.http.request.HttpPostRequestBuilder;
import com.lanvenix.http.request.HttpPutRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class RequestFactory {

    /**
     * Type of request. Only these four methods are handled by buildRequest.
     */
    public enum RequestType {
        GET, PUT, POST, DELETE
    }

    private final RequestType mRequestType;

    private final String mUrl;

    private final Context mContext;

    /**
     * Null until the first header is set. setHeaders replaces the whole list, so calling it after
     * accept or auth drops those headers. Later helpers add to the list given to setHeaders, so
     * that list must allow adding.
     */
    private List<NameValuePair> mHeaders;

    public RequestFactory(RequestType requestType, Context context, String url) {
        mRequestType = requestType;
        mContext = context;
        mUrl = url;
    }

    public RequestFactory setHeaders(List<NameValuePair> headers) {
        mHeaders = headers;
        return this;
    }

    public RequestFactory accept(String value) {
        addHeader("Accept", value);
        return this;
    }

    public RequestFactory acceptJson() {
        return accept("application/json");
    }

    public RequestFactory contentType(String value) {
        addHeader("Content-Type", value);
        return this;
    }

    public RequestFactory contentTypeJson() {
        return contentType("application/json");
    }

    public RequestFactory auth(String value) {
        // For example, auth("abc") adds the header Authorization: Bearer abc.
        addHeader("Authorization", String.format("%s %s", "Bearer", value));
        return this;
    }

    public BaseHttpRequest<String> getRequest() {
        return getRequest(TextConverter.instance);
    }

    public <T> BaseHttpRequest<T> getRequest(IDataConverter<T> converter) {
        BaseHttpRequest<T> request = buildRequest(mRequestType, mContext, mUrl, converter);
        // The request is null only when buildRequest gets a type it does not handle, such as null.
        // In that case the headers and listener are skipped and null is returned.
        if (request != null) {
            if (mHeaders != null) {
                for (final NameValuePair header : mHeaders) {
                    // Headers are added in the order collected, so duplicates of the same name are
                    // all sent.
                    request.addHeader(header.getName(), header.getValue());
                }
            }
            request.setHttpRequestErrorListener(new TargetHttpRequestErrorListener<T>());
        }
        return request;
    }

    private void addHeader(String key, String value) {
        if (mHeaders == null) {
            mHeaders = new ArrayList<>();
        }
        mHeaders.add(new BasicNameValuePair(key, value));
    }

    /**
     * Picks the builder that matches the request type. Any other value, including null, leaves the
     * result null.
     */
    public static <T> BaseHttpRequest<T> buildRequest(RequestType requestType, Context context, String url,
            IDataConverter<T> converter) {
        BaseHttpRequest<T> baseHttpRequest = null;
        if (requestType == RequestType.GET) {
            HttpGetRequestBuilder builder = HttpGetRequestBuilder.getRequestBuilder();
            baseHttpRequest = builder.buildRequest(context, url, converter);
        } else if (requestType == RequestType.PUT) {
            HttpPutRequestBuilder builder = HttpPutRequestBuilder.getRequestBuilder();
            baseHttpRequest = builder.buildRequest(context, url, converter);
        } else if (requestType == RequestType.POST) {
            HttpPostRequestBuilder builder = HttpPostRequestBuilder.getRequestBuilder();
            baseHttpRequest = builder.buildRequest(context, url, converter);
        } else if (requestType == RequestType.DELETE) {
            HttpDeleteRequestBuilder builder = HttpDeleteRequestBuilder.getRequestBuilder();
            baseHttpRequest = builder.buildRequest(context, url, converter);
        }
        return baseHttpRequest;
    }
}
