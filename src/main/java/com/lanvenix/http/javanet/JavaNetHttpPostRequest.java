/*
 * Sends HTTP POST through the output-capable base class, which already turns output on, turns
 * caching off and writes the body. Only the method name and cloning are defined here.
 */
package com.lanvenix.http.javanet;

import android.content.Context;

import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpPostRequest;

public class JavaNetHttpPostRequest<T> extends JavaNetOutputRequest<T> implements HttpPostRequest<T> {

    public JavaNetHttpPostRequest(Context context, String url, IDataConverter<T> deserializer) {
        super(context, url, deserializer);
    }
    
    @Override
    protected String getRequestMethodType() {
        return "POST";
    }

    
    @Override
    public BaseHttpRequest<T> cloneInstance(Context context) {
        // copyState also carries over the form parameters and the string or stream body.
        JavaNetHttpPostRequest<T> instance = new JavaNetHttpPostRequest<T>(context, url, converter);
        copyState(instance);
        return instance;
        
    }

}
