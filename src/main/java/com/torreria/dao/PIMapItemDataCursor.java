/*
 * Wraps a database cursor over map item rows without adding any accessors; getInstance passes a
 * null cursor through as null instead of wrapping it.
 */
package com.torreria.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Rows of map items listed by an adapter.
 */
public class PIMapItemDataCursor extends CursorWrapper {

    private PIMapItemDataCursor(Cursor cursor) {
        super(cursor);
    }

    public static PIMapItemDataCursor getInstance(Cursor cursor) {
        return cursor == null ? null : new PIMapItemDataCursor(cursor);
    }
}
