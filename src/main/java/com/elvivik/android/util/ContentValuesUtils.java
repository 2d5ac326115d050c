package com.elvivik.android.util;

import android.content.ContentValues;

/**
 * One overload per type because ContentValues.put has a separate overload for each boxed type.
 */
public final class ContentValuesUtils {
    private ContentValuesUtils() {
        // utility class:
    }

    /**
     * Puts the value under the given name if the value is not null.
     * 
     * @param contentValues the ContentValues object
     * @param name the name
     * @param value the value
     */
    public static void putContentValuesIfNotNull(final ContentValues contentValues, final String name, final String value) {
        // A null value leaves the key absent rather than storing SQL NULL, so an update leaves
        // that column as it was.
        if (value != null) {
            contentValues.put(name,  value);
        }
    }

    public static void putContentValuesIfNotNull(final ContentValues contentValues, final String name, final Integer value) {
        if (value != null) {
            contentValues.put(name, value);
        }
    }

    public static void putContentValuesIfNotNull(final ContentValues contentValues, final String name, final Long value) {
        if (value != null) {
            contentValues.put(name, value);
        }
    }

    public static void putContentValuesIfNotNull(final ContentValues contentValues, final String name, final Boolean value) {
        if (value != null) {
            // Stored as the integer 1 or 0, since SQLite has no boolean column type.
            contentValues.put(name, value ? 1 : 0);
        }
    }
}
