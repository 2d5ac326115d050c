/*
 * Holds one replaceable, process-wide builder for DELETE requests. On each call it builds either
 * the Apache-based or the java.net-based request, as HttpUtil.isUsingApacheHttp() reports at that
 * moment.
 */
package com.lanvenix.http.request;

import android.content.Context;

import com.lanvenix.http.HttpUtil;
import com.lanvenix.http.apache.ApacheHttpDeleteRequest;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.javanet.JavaNetHttpDeleteRequest;

public class HttpDeleteRequestBuilder {
    private static HttpDeleteRequestBuilder requestBuilder = new HttpDeleteRequestBuilder();

    public synchronized static HttpDeleteRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * The static accessors are synchronized on the class. The protected constructor lets a
     * subclass instance be installed here.
     */
    public synchronized static void setRequestBuilder(HttpDeleteRequestBuilder requestBuilder) {
        HttpDeleteRequestBuilder.requestBuilder = requestBuilder;
    }

    protected HttpDeleteRequestBuilder() {}

    public <T> HttpDeleteRequest<T> buildRequest(Context context, String url, IDataConverter<T> converter) {
        return HttpUtil.isUsingApacheHttp() ?
                new ApacheHttpDeleteRequest<T>(context, url, converter) :
                new JavaNetHttpDeleteRequest<T>(context, url, converter);
    }
}
