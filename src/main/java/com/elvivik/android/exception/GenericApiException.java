/*
 * General API failure whose message the parse methods of the specific exceptions read as a JSON
 * error body.
 */
package com.elvivik.android.exception;

public class GenericApiException extends AppException {

    private static final long serialVersionUID = -6476712616303046015L;

    public GenericApiException() {
        super();
    }

    public GenericApiException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public GenericApiException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's own message, following AppException.
     */
    public GenericApiException(Throwable throwable) {
        super(throwable);
    }

}
