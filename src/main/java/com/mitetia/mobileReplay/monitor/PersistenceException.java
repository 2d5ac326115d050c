package com.mitetia.mobileReplay.monitor;

/**
 * Generic exception to capture any exception encountered when attempting to persist data to storage.
 *
 */
public class PersistenceException extends Exception {
    /**
     * A checked exception, so callers of persistSessionEvents must handle or declare it.
     */
    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
