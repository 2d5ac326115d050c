/*
 * AppException subtype for response failures; each constructor defers to AppException, so
 * getMessage follows its rules.
 */
package com.elvivik.android.exception;

public class ResponseException extends AppException {

    private static final long serialVersionUID = -4442163460071464347L;

    public ResponseException() {
        super();
    }

    public ResponseException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ResponseException(String message) {
        super(message);
    }

    public ResponseException(Throwable throwable) {
        super(throwable);
    }

}
