/*
 * A top-level venue entry: its type, map code, description, store id, phone, geofence,
 * coordinates, active flag and distance. It also holds the list of feed links the venue depends
 * on. Instances are built from Venue$Builder or copied from another Venue. MonolithicVenue extends
 * it through the copy constructor.
 */
package com.torreria.feeds.client.model.maps;

import com.torreria.feeds.client.model.FeedEntry;
import com.torreria.feeds.client.model.FeedLink;

import java.util.List;

public class Venue extends FeedEntry {

    public final Venue$VenueType type;
    public final String mapCode;
    public final String description;
    public final String storeId;
    public final String phone;
    public final int geofence;
    @Deprecated
    public final String website;
    @Deprecated
    public final String email;
    public final double latitude;
    public final double longitude;
    public final boolean isActive;
    public final List<FeedLink> links;
    public final int distance;

    /**
     * The server action, both dates and the eTag come from the builder. Website and email are
     * always set to empty strings here.
     */
    Venue(Venue$Builder builder){
        super(builder.serverAction, builder.id, builder.modifiedDate,
                builder.createdDate, builder.eTag, builder.name);
        this.mapCode = builder.mapCode;
        this.description = builder.description;
        this.storeId = builder.storeId;
        this.phone = builder.phone;
        this.geofence = builder.geofence;
        this.latitude = builder.lat;
        this.longitude = builder.lng;
        this.isActive = builder.isActive;
        // Only the reference is assigned, so this venue shares the builder's list, and copies
        // share it as well.
        this.links = builder.links;
        this.type = builder.type;
        this.distance = builder.distance;
        this.website = "";
        this.email = "";
    }


    /**
     * Copies website and email from the source, so a copy of a builder-made venue still has empty
     * strings.
     */
    public Venue(Venue from) {
        super(from);
        this.type = from.type;
        this.mapCode = from.mapCode;
        this.description = from.description;
        this.storeId = from.storeId;
        this.phone = from.phone;
        this.geofence = from.geofence;
        this.website = from.website;
        this.email = from.email;
        this.latitude = from.latitude;
        this.longitude = from.longitude;
        this.isActive = from.isActive;
        this.links = from.links;
        this.distance = from.distance;
    }

}
