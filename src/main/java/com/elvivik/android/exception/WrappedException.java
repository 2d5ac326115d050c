package com.elvivik.android.exception;

/**
 * Wraps an otherwise unexpected exception, taking over its message.
 */
public class WrappedException extends AppException {

    private static final long serialVersionUID = 1805494345899183572L;

    public WrappedException(Throwable e) {
        // getMessage returns the wrapped exception's own message. e must not be null.
        super(e);
    }
}
