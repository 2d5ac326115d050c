package com.lanvenix.http;

/**
 * The kind of failure an HttpError describes.
 */
public enum HttpErrorCode {
    /** The request could not be built, e.g. a null or malformed url, or a null converter. */
    INVALID_REQUEST,
    /** The cancellation listener stopped the request. */
    REQUEST_CANCELLED,
    /** The converter threw while turning the data into a result. */
    EXCEPTION_WHILE_CONVERTING,
    /** No network connectivity. */
    NO_NETWORK,
    /** The connection failed or the exchange broke off. */
    PROTOCOL_EXCEPTION,
    /** The server answered with a status code that is not among the valid ones. */
    UNEXPECTED_HTTP_RESPONSE_STATUS,
    /** Set by an error listener, e.g. with the error body the server sent. */
    USER_DEFINED
}
