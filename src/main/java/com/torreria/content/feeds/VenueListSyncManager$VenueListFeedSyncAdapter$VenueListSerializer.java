/*
 * Extends the base feed-entry mapping with the venue's own columns, so one ContentValues carries
 * both for a venue_summary insert. venue_uuid gets the entry id, the same value as entry_id. A
 * missing type is stored as -1 and any other type as its enum ordinal, so reordering that enum
 * changes the meaning of rows already stored.
 */
package com.torreria.content.feeds;

import android.content.ContentValues;
import android.net.Uri;

import com.torreria.feeds.client.model.maps.Venue;

/**
 * Maps venue fields to the venue list columns.
 */
class VenueListSyncManager$VenueListFeedSyncAdapter$VenueListSerializer
        extends AbstractLocationFeedSyncAdapter$BaseFeedEntrySerializer<Venue> {

    final VenueListSyncManager$VenueListFeedSyncAdapter adapter;

    VenueListSyncManager$VenueListFeedSyncAdapter$VenueListSerializer(
            final VenueListSyncManager$VenueListFeedSyncAdapter adapter, Uri tablePath) {
        super(tablePath);
        this.adapter = adapter;
    }

    @Override
    protected void map(Venue v, ContentValues values) {
        super.map(v, values);
        values.put("venue_uuid", v.id);
        values.put("venue_name", v.name);
        values.put("venue_type_id", v.type != null ? v.type.ordinal() : -1);
        values.put("description", v.description);
        values.put("latitude", v.latitude);
        values.put("longitude", v.longitude);
        values.put("phone_number", v.phone);
        values.put("store_id", v.storeId);
        values.put("geofence", v.geofence);
    }
}
