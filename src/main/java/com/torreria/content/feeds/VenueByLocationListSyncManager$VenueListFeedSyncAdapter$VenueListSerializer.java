package com.torreria.content.feeds;

import android.content.ContentValues;
import android.net.Uri;

import com.torreria.feeds.client.model.maps.Venue;

/**
 * Maps venue fields to the venue list columns and counts each mapped venue.
 */
class VenueByLocationListSyncManager$VenueListFeedSyncAdapter$VenueListSerializer<T extends Venue> extends AbstractLocationFeedSyncAdapter$BaseFeedEntrySerializer<T> {
    /**
     * Maps venue fields to the venue list columns for both the main and the cache serializer.
     */
    public VenueByLocationListSyncManager$VenueListFeedSyncAdapter$VenueListSerializer(final VenueByLocationListSyncManager$VenueListFeedSyncAdapter adapter, Uri tablePath) {
        super(tablePath);
         this.adapter = adapter;
    }

    final VenueByLocationListSyncManager$VenueListFeedSyncAdapter adapter;

    
    @Override
    protected void map(T v, ContentValues values) {
        
        super.map(v, values);
        values.put("venue_uuid", v.id);
        values.put("venue_name", v.name);
        // Stores the enum ordinal, so reordering the venue type constants changes how stored rows
        // are read back.
        values.put("venue_type_id", v.type.ordinal());
        values.put("venue_type_id", v.type.ordinal());
        values.put("description", v.description);
        values.put("latitude", v.latitude);
        values.put("longitude", v.longitude);
        values.put("phone_number", v.phone);
        values.put("store_id", v.storeId);
        values.put("geofence", v.geofence);
        // Counts every mapped venue, including those mapped by the distance subclass and the
        // cached venues of the response.
        adapter.manager.mCountOfFilteredVenues++;
    }
}
