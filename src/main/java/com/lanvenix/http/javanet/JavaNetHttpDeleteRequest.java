/*
 * Configures a java.net-backed request that sends the HTTP DELETE method with no request body and
 * with caching off. The base constructor calls these three hooks before any fetch, so each returns
 * a constant.
 */
package com.lanvenix.http.javanet;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpDeleteRequest;

public class JavaNetHttpDeleteRequest<T> extends JavaNetHttpRequest<T> implements HttpDeleteRequest<T> {

    public JavaNetHttpDeleteRequest(Context context, String url, IDataConverter<T> deserializer) {
        super(context, url, deserializer);
    }

    @Override
    protected boolean isDoingOutput() {
        return false;
    }

    @Override
    protected String getRequestMethodType() {
        return "DELETE";
    }

    @Override
    protected boolean shouldUseCache() {
        return false;
    }

    @Override
    public BaseHttpRequest<T> cloneInstance(Context context) {
        // The clone gets a new connection built from this url and converter. copyState then copies
        // the inherited state and every request header onto it.
        JavaNetHttpDeleteRequest<T> instance = new JavaNetHttpDeleteRequest<T>(context, url, converter);
        copyState(instance);
        return instance;
    }
}
