/*
 * A point on a venue map. It holds latitude and longitude, a pixel position, the zone id and
 * index, and place and service types. Instances come from Place$Builder or by copying another
 * Place. getPILocation turns the pixel position and zone id into a PILocation.
 * getPIMapOverlayItemOptions reuses that location, adds the zone index and uses the name as the
 * title. getWaypoint builds a route waypoint from the entry id alone.
 */
package com.torreria.feeds.client.model.maps;

import com.torreria.feeds.client.model.VenueIdFeedEntry;
import com.torreria.maps.PILocation;
import com.torreria.maps.PILocation$Builder;
import com.torreria.maps.PIMapOverlayItemOptions;
import com.torreria.nav.RouteWaypoint;
import com.torreria.nav.RouteWaypoint$WaypointException;
import com.torreria.nav.WaypointCreator;

public class Place extends VenueIdFeedEntry implements WaypointCreator{

    public final String zoneId;
    public final double latitude;
    public final double longitude;
    public final Integer locationPixelX;
    public final Integer locationPixelY;
    public final Place$PlaceType placeType;
    public final String serviceType;
    public final String serviceTypeId;
    public final Integer zoneIndex;

    /**
     * Only Place$Builder can create a Place this way. The server action, both dates and the eTag
     * are always null or zero here, because the builder does not supply them.
     */
    Place(Place$Builder builder) {
        super(builder.venueId, null, builder.id, 0L, 0L, null, builder.name);
        this.zoneId = builder.zoneId;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.locationPixelX = builder.locationPixelX;
        this.locationPixelY = builder.locationPixelY;
        this.placeType = builder.placeType;
        this.serviceType = builder.serviceType;
        this.serviceTypeId = builder.serviceTypeId;
        this.zoneIndex = builder.zoneIndex;
    }

    /**
     * A null source fails in the FeedEntry copy constructor before any field here is read.
     */
    public Place (Place from) {
        super (from);
        this.zoneId = from.zoneId;
        this.latitude = from.latitude;
        this.longitude = from.longitude;
        this.locationPixelX = from.locationPixelX;
        this.locationPixelY = from.locationPixelY;
        this.placeType = from.placeType;
        this.serviceTypeId = from.serviceTypeId;
        this.serviceType = from.serviceType;
        this.zoneIndex = from.zoneIndex;
    }

    /**
     * Builds a new location on every call from the pixel x and y and the zone id. Latitude and
     * longitude take no part.
     */
    public PILocation getPILocation() {
        return (new PILocation$Builder())
                .x(locationPixelX)
                .y(locationPixelY)
                .zone(zoneId)
                .build();
    }

    /**
     * Calls getPILocation, so each call also produces a fresh location object.
     */
    public PIMapOverlayItemOptions getPIMapOverlayItemOptions() {
        return (new PIMapOverlayItemOptions.Builder())
                .location(getPILocation())
                .zoneIndex(zoneIndex)
                .title(name)
                .build();
    }

    @Override
    public RouteWaypoint getWaypoint() throws RouteWaypoint$WaypointException {
        // Only the id is passed, so coordinates and pixel position do not affect the waypoint.
        return RouteWaypoint.buildWithPlaceUuid(this.id);
    }

}
