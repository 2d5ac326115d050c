/*
 * Extends CursorAdapter with a typed view of the current cursor. The constructor and swapCursor
 * both pass a non-null cursor to onAllocInternal, which builds mDataCursor. swapCursor clears the
 * old one first, so mDataCursor never refers to a cursor the adapter has dropped.
 */
package com.torreria.widget;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * A cursor adapter that also keeps its cursor as the SDK's typed data cursor.
 */
public abstract class AbstractDataCursorAdapter<T extends Cursor> extends CursorAdapter {

    protected T mDataCursor;

    @SuppressWarnings("deprecation")
    public AbstractDataCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        if (c != null) {
            onAllocInternal(c);
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The base class gives the old cursor back unclosed, and the caller owns it.
        final Cursor old = super.swapCursor(newCursor);
        // This is cleared before wrapping, so swapping in null leaves mDataCursor null.
        mDataCursor = null;
        if (newCursor != null) {
            onAllocInternal(newCursor);
        }
        return old;
    }

    /**
     * Wraps the cursor into mDataCursor.
     */
    protected abstract void onAllocInternal(Cursor cursor);
}
