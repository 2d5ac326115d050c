/*
 * A venue bundled with all its zones and all its places, each held as an unmodifiable snapshot
 * list.
 */
package com.torreria.feeds.client.model.maps.fatobject;

import com.torreria.feeds.client.model.maps.Venue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonolithicVenue extends Venue {
    public final List<MonolithicZone> zones;

    /**
     * All places for this venue.
     */
    public final List<com.torreria.feeds.client.model.maps.Place> allPlaces;

    /**
     * Both lists are copied into new ArrayLists before being wrapped, so later changes to the
     * caller's lists do not show here. A null list throws NullPointerException.
     */
    public MonolithicVenue(Venue from, List<MonolithicZone> zones, List<com.torreria.feeds.client.model.maps.Place> allPlaces) {
        super(from);
        this.zones = Collections.unmodifiableList(new ArrayList<MonolithicZone>(zones));
        this.allPlaces = Collections.unmodifiableList(new ArrayList<com.torreria.feeds.client.model.maps.Place>(allPlaces));
    }

    /**
     * Copies the source's lists again; the zone and place objects themselves are shared, not
     * cloned.
     */
    public MonolithicVenue(MonolithicVenue from) {
        super(from);
        this.zones = Collections.unmodifiableList(new ArrayList<MonolithicZone>(from.zones));
        this.allPlaces = Collections.unmodifiableList(new ArrayList<com.torreria.feeds.client.model.maps.Place>(from.allPlaces));
    }
}
