/*
 * AppException subtype for service failures whose constructors all defer to AppException.
 */
package com.elvivik.android.exception;

public class ServiceException extends AppException {

    public ServiceException() {
        super();
    }

    public ServiceException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable throwable) {
        super(throwable);
    }
}
