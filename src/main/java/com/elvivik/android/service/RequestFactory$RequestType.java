package com.elvivik.android.service;

/**
 * Type of request
 */

public enum RequestFactory$RequestType {
    /**
     * Only these four methods are handled by RequestFactory.buildRequest.
     */
    GET, PUT, POST, DELETE
}
