/*
 * Holds a Venue's values in public fields that callers assign directly, and build hands the
 * builder itself to Venue's constructor. Unset primitives stay 0 or false, so isActive must be set
 * explicitly.
 */
package com.torreria.feeds.client.model.maps;

import com.torreria.feeds.client.model.FeedEntry$ServerAction;
import com.torreria.feeds.client.model.FeedLink;

import java.util.List;

/**
 * Collects the values of a {@link Venue}.
 */
public class Venue$Builder {

    public FeedEntry$ServerAction serverAction;
    public String id;
    public long modifiedDate;
    public long createdDate;
    public String eTag;
    public String name;
    public String mapCode;
    public String description;
    public String storeId;
    public String phone;
    public int geofence;
    public double lat;
    public double lng;
    public boolean isActive;
    public List<FeedLink> links;
    public Venue$VenueType type;
    public int distance;

    /**
     * Each call constructs a new Venue from this builder's current field values.
     */
    public Venue build() {
        return new Venue(this);
    }
}
