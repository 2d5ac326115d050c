/*
 * A feed entry that also stores the id of its venue, which the copy constructor carries along with
 * all base fields.
 */
package com.torreria.feeds.client.model;

public class VenueIdFeedEntry extends FeedEntry {
    public final String venueId;

    protected VenueIdFeedEntry(String venueId, FeedEntry$ServerAction sa, String id, long md, long cd, String eTag, String name) {
        super(sa, id, md, cd, eTag, name);
        this.venueId = venueId;
    }

    public VenueIdFeedEntry(VenueIdFeedEntry from) {
        super (from);
        this.venueId = from.venueId;
    }
}
