/*
 * Adds the distance column to the plain venue list mapping for venues fetched by location, while
 * cached venues use the plain mapping. Each row still passes through the parent map first, so the
 * filtered-venue count rises as well.
 */
package com.torreria.content.feeds;

import android.content.ContentValues;
import android.net.Uri;

import com.torreria.feeds.client.model.maps.Venue;

/**
 * Adds the distance column to the venue list mapping.
 */
class VenueByLocationListSyncManager$VenueListFeedSyncAdapter$VenueWithDistanceListSerializer extends VenueByLocationListSyncManager$VenueListFeedSyncAdapter$VenueListSerializer<Venue> {
    public VenueByLocationListSyncManager$VenueListFeedSyncAdapter$VenueWithDistanceListSerializer(final VenueByLocationListSyncManager$VenueListFeedSyncAdapter adapter, Uri tablePath) {
        super( adapter, tablePath);
         this.adapter = adapter;
    }

    final VenueByLocationListSyncManager$VenueListFeedSyncAdapter adapter;

    
    @Override
    protected void map(Venue v, ContentValues values) {
        
        super.map(v, values);
        values.put("distance", v.distance);
    }
}
