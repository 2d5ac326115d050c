/*
 * Holds one replaceable, process-wide builder for GET requests. Each buildRequest call asks
 * HttpUtil.isUsingApacheHttp() and returns the Apache-based or the java.net-based request to
 * match.
 */
package com.lanvenix.http.request;

import android.content.Context;

import com.lanvenix.http.HttpUtil;
import com.lanvenix.http.apache.ApacheHttpGetRequest;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.javanet.JavaNetHttpGetRequest;

public class HttpGetRequestBuilder {
    private static HttpGetRequestBuilder requestBuilder = new HttpGetRequestBuilder();

    public synchronized static HttpGetRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * The getter and setter are synchronized on the class. A subclass instance, which the
     * protected constructor allows, can be swapped in here.
     */
    public synchronized static void setRequestBuilder(HttpGetRequestBuilder requestBuilder) {
        HttpGetRequestBuilder.requestBuilder = requestBuilder;
    }

    protected HttpGetRequestBuilder() {}

    public <T> HttpGetRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
        return HttpUtil.isUsingApacheHttp() ?
                new ApacheHttpGetRequest<T>(context, url, converter) :
                new JavaNetHttpGetRequest<T>(context, url, converter);
    }
}
