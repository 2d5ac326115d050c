/*
 * Turns the current row of a venue list query into a Venue. Each column is read by name through
 * helpers that tolerate columns absent from the query and SQL NULL values.
 */
package com.torreria.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.feeds.client.model.maps.Venue$Builder;
import com.torreria.feeds.client.model.maps.Venue$VenueType;

/**
 * Rows of the venue list, read as {@link Venue}s.
 */
public class PIMapVenueSummaryDataCursor extends CursorWrapper {

    private PIMapVenueSummaryDataCursor(Cursor cursor) {
        super(cursor);
    }

    public static PIMapVenueSummaryDataCursor getInstance(Cursor cursor) {
        return cursor == null ? null : new PIMapVenueSummaryDataCursor(cursor);
    }

    public Cursor getCursor() {
        return this;
    }

    /**
     * The venue of the current row.
     */
    public Venue getPIMapVenueSummary() {
        final Venue$Builder builder = new Venue$Builder();
        builder.id = string("venue_uuid");
        builder.name = string("venue_name");
        builder.description = string("description");
        builder.storeId = string("store_id");
        builder.phone = string("phone_number");
        builder.geofence = (int) number("geofence");
        builder.lat = real("latitude");
        builder.lng = real("longitude");
        builder.distance = (int) number("distance");
        builder.modifiedDate = number("modified_date");
        builder.createdDate = number("created_date");
        builder.eTag = string("etag");
        // Every venue read through this cursor is marked active, whatever the row holds.
        builder.isActive = true;
        // venue_type_id is taken as an index into VenueType's declared order. With three types, 2
        // gives the third and 5 or -1 give null; an absent or NULL column reads as 0 and so gives
        // the first type.
        final int type = (int) number("venue_type_id");
        final Venue$VenueType[] types = Venue$VenueType.values();
        builder.type = type >= 0 && type < types.length ? types[type] : null;
        return builder.build();
    }

    /**
     * Returns null both when the query lacks the column and when the row's value is NULL.
     */
    private String string(String column) {
        final int i = getColumnIndex(column);
        return i < 0 || isNull(i) ? null : getString(i);
    }

    /**
     * An absent column or a NULL value reads as 0, so geofence, distance and the two dates default
     * to 0 instead of failing; real does the same for the coordinates.
     */
    private long number(String column) {
        final int i = getColumnIndex(column);
        return i < 0 || isNull(i) ? 0 : getLong(i);
    }

    private double real(String column) {
        final int i = getColumnIndex(column);
        return i < 0 || isNull(i) ? 0 : getDouble(i);
    }
}
