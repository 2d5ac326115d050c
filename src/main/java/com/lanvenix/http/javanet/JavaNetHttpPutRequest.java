/*
 * Sends HTTP PUT through the output-capable base class, which turns output on, turns caching off
 * and supplies the body. Only the method name and cloning are defined here.
 */
package com.lanvenix.http.javanet;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpPutRequest;

public class JavaNetHttpPutRequest<T> extends JavaNetOutputRequest<T> implements HttpPutRequest<T> {

    public JavaNetHttpPutRequest(Context context, String url, IDataConverter<T> deserializer) {
        super(context, url, deserializer);
    }
    
    @Override
    protected String getRequestMethodType() {
        return "PUT";
    }

    
    @Override
    public BaseHttpRequest<T> cloneInstance(Context context) {
        // copyState carries over the parameters and the string or stream body together with the
        // headers.
        JavaNetHttpPutRequest<T> instance = new JavaNetHttpPutRequest<T>(context, url, converter);
        copyState(instance);
        return instance;
        
    }

}
