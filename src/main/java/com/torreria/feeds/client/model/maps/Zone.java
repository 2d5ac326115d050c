/*
 * A venue zone given by four latitude/longitude points, a display order and an index. It is
 * created only by copying another Zone, and the venue id and base fields are handled by the
 * superclass.
 */
package com.torreria.feeds.client.model.maps;

import com.torreria.feeds.client.model.VenueIdFeedEntry;

public class Zone extends VenueIdFeedEntry {

    public final double point1Latitude;
    public final double point1Longitude;
    public final double point2Latitude;
    public final double point2Longitude;
    public final double point3Latitude;
    public final double point3Longitude;
    public final double point4Latitude;
    public final double point4Longitude;
    public final int displayOrder;
    public final int index;

    /**
     * A null source throws IllegalArgumentException from the FeedEntry copy constructor, because
     * super(from) runs first.
     */
    public Zone (Zone from) {
        super (from);
        this.point1Latitude = from.point1Latitude;
        this.point1Longitude = from.point1Longitude;
        this.point2Latitude = from.point2Latitude;
        this.point2Longitude = from.point2Longitude;
        this.point3Latitude = from.point3Latitude;
        this.point3Longitude = from.point3Longitude;
        this.point4Latitude = from.point4Latitude;
        this.point4Longitude = from.point4Longitude;
        this.displayOrder = from.displayOrder;
        this.index = from.index;
    }
}
