/*
 * Abstract cursor adapter listing venue summaries for a map reference. It takes either a supplied
 * cursor or one loaded from the reference's venues. It wraps each allocated cursor in a summary
 * data cursor held in mDataCursor.
 */
package com.torreria.widget;

import android.content.Context;
import android.database.Cursor;

import com.torreria.android.api.PIMapReference;
import com.torreria.dao.PIMapVenueSummaryDataCursor;

/**
 * @see android.widget.CursorAdapter
 */
public abstract class PIVenueSummaryAdapter
        extends AbstractDataCursorAdapter<PIMapVenueSummaryDataCursor> {

	// =========================================================================
	// Constructors
	// =========================================================================

	public PIVenueSummaryAdapter(Context context, PIMapReference mapRef) {
		// The venues cursor is loaded through a static helper, since it has to exist before the
		// superclass constructor runs.
		super(context, loadVenueSummaries(mapRef), true);
    }

	public PIVenueSummaryAdapter(Context context, PIMapReference mapRef, Cursor c) {
        super(context, c, true);
	}

	/**
	 * The cursor comes straight from the map reference's venue list, with no filtering.
	 */
	private static Cursor loadVenueSummaries(PIMapReference mapRef) {
		Cursor cursor;

		cursor = mapRef.getVenues().getCursor();

		return cursor;
	}

	// =========================================================================
    // CursorAdapter
	// =========================================================================

    @Override
    protected void onAllocInternal(Cursor cursor) {
        // The summary-specific wrapper becomes the inherited mDataCursor.
        mDataCursor = PIMapVenueSummaryDataCursor.getInstance(cursor);
    }
}
