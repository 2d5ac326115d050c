/*
 * Wraps an already available value as a ServiceResponse that never reports errors.
 */
package com.elvivik.android.loaders;

import java.util.List;

import com.elvivik.android.handler.ServiceResponse;

/**
 * Creates a non-null ServiceResponse<T> wrapping the given data without going through the api.
 */
public class SimpleResult<T> implements ServiceResponse<T> {

    private T mData;

    public SimpleResult(T data) {
        mData = data;
    }

    @Override
    public boolean hasValidData() {
        // Valid only when the wrapped value is non-null, so new SimpleResult(null) reports no
        // valid data but still no errors.
        return mData != null;
    }

    @Override
    public T getValidData() {
        return mData;
    }

    @Override
    public boolean hasErrors() {
        return false;
    }

    @Override
    public List<String> getErrors() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public String getErrorCode() {
        return null;
    }

}
