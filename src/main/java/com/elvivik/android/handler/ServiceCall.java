/*
 * Unit of work yielding a value or throwing AppException, wrapped by ServiceResponses.
 */
package com.elvivik.android.handler;

import com.elvivik.android.exception.AppException;

public interface ServiceCall<T> {

    public T apply() throws AppException;
}
