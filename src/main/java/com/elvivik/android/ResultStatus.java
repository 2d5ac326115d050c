/*
 * Lets a listener tell its caller whether it handled a result.
 */
package com.elvivik.android;

/**
 * Outcome a listener reports after handling a loader result.
 */
public enum ResultStatus {
    OK,
    ERROR
}
