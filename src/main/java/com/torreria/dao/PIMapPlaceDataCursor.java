/*
 * Reads the venue place rows that QUERY produces and turns the current row into a PILocation
 * holding the place's pixel position and the uuid of its zone.
 */
package com.torreria.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.torreria.maps.PILocation;
import com.torreria.maps.PILocation$Builder;

/**
 * Rows of a venue's places, each with the uuid of its zone.
 */
public class PIMapPlaceDataCursor extends CursorWrapper {

    /**
     * The place id is aliased as _id, the column Android's CursorAdapter requires. The LEFT JOIN
     * keeps places that have no matching zone and gives them a null zone_uuid.
     */
    public static final String QUERY = "SELECT p.venue_place_id AS _id, p.uuid, p.name, p.location_pixel_x,"
            + " p.location_pixel_y, p.zone_index, z.uuid AS zone_uuid"
            + " FROM venue_place p LEFT JOIN zone z ON z.zone_id = p.zone_id";

    private PIMapPlaceDataCursor(Cursor cursor) {
        super(cursor);
    }

    public static PIMapPlaceDataCursor getInstance(Cursor cursor) {
        return cursor == null ? null : new PIMapPlaceDataCursor(cursor);
    }

    public Cursor getCursor() {
        return this;
    }

    public String getName() {
        return getString(getColumnIndexOrThrow("name"));
    }

    /**
     * Reads the current row, so the cursor must already be on a row; a column missing from the
     * result makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public PILocation getPILocation() {
        return new PILocation$Builder()
                .x(getInt(getColumnIndexOrThrow("location_pixel_x")))
                .y(getInt(getColumnIndexOrThrow("location_pixel_y")))
                .zone(getString(getColumnIndexOrThrow("zone_uuid")))
                .build();
    }
}
