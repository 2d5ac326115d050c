/*
 * Configures a java.net-backed request that sends HTTP GET with no request body and with caching
 * on, so responses go through the base class's cache write and expiration handling.
 */
package com.lanvenix.http.javanet;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpGetRequest;

public class JavaNetHttpGetRequest<T> extends JavaNetHttpRequest<T> implements HttpGetRequest<T> {

    public JavaNetHttpGetRequest(Context context, String url, IDataConverter<T> deserializer) {
        super(context, url, deserializer);
    }

    @Override
    protected boolean isDoingOutput() {
        return false;
    }

    @Override
    protected String getRequestMethodType() {
        return "GET";
    }

    @Override
    protected boolean shouldUseCache() {
        return true;
    }

    @Override
    public BaseHttpRequest<T> cloneInstance(Context context) {
        // A fresh instance opens its own connection, and copyState then replays the inherited
        // state and the header set onto it.
        JavaNetHttpGetRequest<T> instance = new JavaNetHttpGetRequest<T>(context, url, converter);
        copyState(instance);
        return instance;
    }

}
