package com.elvivik.android.exception;

/**
 * Base for the app's exceptions, keeping its own description that getMessage returns in place of
 * Throwable's stored message.
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1871609887157402362L;

    private String mDescription;

    public AppException() {
        super();
    }

    public AppException(String message, Throwable throwable) {
        super(message, throwable);

        mDescription = message;
    }

    public AppException(String message) {
        super(message);

        mDescription = message;
    }

    public AppException(Throwable throwable) {
        super(throwable);

        // Takes the cause's own message, not the cause's toString that Exception(Throwable) would
        // use; a null throwable throws NullPointerException here.
        mDescription = throwable.getMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return super.getLocalizedMessage();
    }

    @Override
    public String getMessage() {
        // Also drives getLocalizedMessage, which by default calls getMessage; null after the
        // no-argument constructor.
        return mDescription;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
