/*
 * Mutable holder whose public fields callers set directly; build() hands the whole builder to the
 * Place constructor, and unset fields stay at zero for the two doubles and null for the rest.
 */
package com.torreria.feeds.client.model.maps;

/**
 * Collects the values of a {@link Place}.
 */
public class Place$Builder {

    public String venueId;
    public String id;
    public String name;
    public String zoneId;
    public double latitude;
    public double longitude;
    public Integer locationPixelX;
    public Integer locationPixelY;
    public Place$PlaceType placeType;
    public String serviceType;
    public String serviceTypeId;
    public Integer zoneIndex;

    public Place build() {
        return new Place(this);
    }
}
