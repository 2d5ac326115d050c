/*
 * Status values parsed from status text.
 */
package com.elvivik.android.data.listsandregistries;

import java.util.Locale;

public enum LRStatusCode {
    COMPLETED,
    IN_PROGRESS,
    UNKNOWN;

    /**
     * Matches "in-progress" ignoring case, and otherwise the upper-cased enum name; for example,
     * "completed" gives COMPLETED. Null or any unmatched text yields UNKNOWN, because the thrown
     * exception is caught.
     */
    public static LRStatusCode parseString(String status) {
        LRStatusCode ret;
        try {
            if ("in-progress".equalsIgnoreCase(status)) {
                ret = IN_PROGRESS;
            } else {
                ret = LRStatusCode.valueOf(status.toUpperCase(Locale.US));
            }
        } catch (Throwable t) {
            ret = UNKNOWN;
        }
        return ret;
    }
}
