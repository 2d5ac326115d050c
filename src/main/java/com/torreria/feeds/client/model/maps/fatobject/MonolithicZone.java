/*
 * A zone bundled with its images and places, each stored as an unmodifiable copy of the list it
 * was given.
 */
package com.torreria.feeds.client.model.maps.fatobject;

import com.torreria.feeds.client.model.maps.Place;
import com.torreria.feeds.client.model.maps.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonolithicZone extends Zone {

    public final List<MonolithicZoneImage> images;
    public final List<Place> places;

    public MonolithicZone(MonolithicZone from) {
        super(from);
        this.images = Collections.unmodifiableList(new ArrayList<MonolithicZoneImage>(from.images));
        this.places = Collections.unmodifiableList(new ArrayList<Place>(from.places));
    }

    /**
     * A null image or place list throws NullPointerException in the ArrayList copy. The elements
     * are shared, not cloned.
     */
    public MonolithicZone(Zone from, List<MonolithicZoneImage> zoneImages, List<Place> places) {
        super(from);
        this.images = Collections.unmodifiableList(new ArrayList<MonolithicZoneImage>(zoneImages));
        this.places = Collections.unmodifiableList(new ArrayList<Place>(places));
    }
}
