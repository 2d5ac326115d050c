/*
 * Holds one replaceable, process-wide builder for POST requests. Each build checks
 * HttpUtil.isUsingApacheHttp() and picks the Apache-based or the java.net-based implementation.
 */
package com.lanvenix.http.request;

import android.content.Context;

import com.lanvenix.http.HttpUtil;
import com.lanvenix.http.apache.ApacheHttpPostRequest;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.javanet.JavaNetHttpPostRequest;

public class HttpPostRequestBuilder {
    private static HttpPostRequestBuilder requestBuilder = new HttpPostRequestBuilder();

    public synchronized static HttpPostRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * Synchronized on the class, together with the getter. Because the constructor is protected, a
     * subclass instance can be installed here.
     */
    public synchronized static void setRequestBuilder(HttpPostRequestBuilder requestBuilder) {
        HttpPostRequestBuilder.requestBuilder = requestBuilder;
    }

    protected HttpPostRequestBuilder() {}

    public <T> HttpPostRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
        return HttpUtil.isUsingApacheHttp() ?
                new ApacheHttpPostRequest<T>(context, url, converter) :
                new JavaNetHttpPostRequest<T>(context, url, converter);
    }
}
