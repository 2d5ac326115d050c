/*
 * Holds one replaceable, process-wide builder for PUT requests. Each buildRequest call consults
 * HttpUtil.isUsingApacheHttp() to choose between the Apache-based and the java.net-based
 * implementations.
 */
package com.lanvenix.http.request;

import android.content.Context;

import com.lanvenix.http.HttpUtil;
import com.lanvenix.http.apache.ApacheHttpPutRequest;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.javanet.JavaNetHttpPutRequest;

public class HttpPutRequestBuilder {
    private static HttpPutRequestBuilder requestBuilder = new HttpPutRequestBuilder();

    public synchronized static HttpPutRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * Synchronized on the class, as the getter is. The protected constructor lets a subclass
     * instance replace the default here.
     */
    public synchronized static void setRequestBuilder(HttpPutRequestBuilder requestBuilder) {
        HttpPutRequestBuilder.requestBuilder = requestBuilder;
    }

    protected HttpPutRequestBuilder() {}

    public <T> HttpPutRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
        return HttpUtil.isUsingApacheHttp() ?
                new ApacheHttpPutRequest<T>(context, url, converter) :
                new JavaNetHttpPutRequest<T>(context, url, converter);
    }
}
