/*
 * Abstract cursor adapter for map items. It hands the given cursor to the shared adapter base.
 * When the base allocates for a cursor, it wraps that cursor in a map item data cursor, which
 * subclasses read through the inherited mDataCursor.
 */
package com.torreria.widget;

import android.content.Context;
import android.database.Cursor;

import com.torreria.android.api.PIMapVenue;
import com.torreria.dao.PIMapItemDataCursor;

/**
 * @see android.widget.CursorAdapter
 */
public abstract class PIMapItemAdapter extends
        AbstractDataCursorAdapter<PIMapItemDataCursor> {

    // =========================================================================
    // Constructors
    // =========================================================================

    public PIMapItemAdapter(Context context, PIMapVenue venue, Cursor c) {
        super(context, c, true);
    }

    // =========================================================================
    // CursorAdapter
    // =========================================================================

    @Override
    protected void onAllocInternal(Cursor cursor) {
        // The map item data cursor comes from getInstance and replaces whatever wrapper
        // mDataCursor held before.
        mDataCursor = PIMapItemDataCursor.getInstance(cursor);
    }
}
