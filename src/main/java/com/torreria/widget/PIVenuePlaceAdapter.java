/*
 * Abstract cursor adapter for a venue's map places. It can be built from a ready cursor, or from a
 * name that picks either the full place list or a name search. Each cursor the base allocates is
 * wrapped in a place data cursor held in mDataCursor.
 */
package com.torreria.widget;

import android.content.Context;
import android.database.Cursor;

import com.torreria.android.api.PIMapVenue;
import com.torreria.dao.PIMapPlaceDataCursor;

/**
 * @see android.widget.CursorAdapter
 */
public abstract class PIVenuePlaceAdapter extends AbstractDataCursorAdapter<PIMapPlaceDataCursor> {

    // =========================================================================
    // Constructors
    // =========================================================================

    public PIVenuePlaceAdapter(Context context, PIMapVenue venue, String name) {
        // The place cursor is chosen in a static helper because nothing can run before the super
        // call.
        super(context, loadVenuePlacesForName(venue, name), true);

    }

    public PIVenuePlaceAdapter(Context context, PIMapVenue venue, Cursor c) {
        super(context, c, true);
    }

	/**
	 * A null or empty name falls back to every place of the venue. Any other name runs the venue's
	 * name search. For example, passing "" yields getAllMapPlaces().
	 */
	private static Cursor loadVenuePlacesForName(
            PIMapVenue venue, String name) {
		Cursor cursor;

		if (name == null || name.length() <= 0) {
			cursor = venue.getAllMapPlaces().getCursor();
		} else {
			cursor = venue.getMapPlaceSearchForName(name).getCursor();
		}

		return cursor;
	}

	// =========================================================================
	// CursorAdapter
    // =========================================================================

    @Override
    protected void onAllocInternal(Cursor cursor) {
        // The place-specific wrapper is stored in the inherited mDataCursor.
        mDataCursor = PIMapPlaceDataCursor.getInstance(cursor);
    }
}
