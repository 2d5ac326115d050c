/*
 * AppException subtype for request failures; each constructor defers to AppException, so
 * getMessage follows its rules.
 */
package com.elvivik.android.exception;

public class RequestException extends AppException {

    private static final long serialVersionUID = 2263421507447678837L;

    public RequestException() {
        super();
    }

    public RequestException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public RequestException(String message) {
        super(message);
    }

    public RequestException(Throwable throwable) {
        super(throwable);
    }
}
