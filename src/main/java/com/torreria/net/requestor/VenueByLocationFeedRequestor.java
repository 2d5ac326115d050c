/*
 * Requestor for the venues near a position, within a radius and up to a maximum count, which also
 * passes the cached venues to the query.
 */
package com.torreria.net.requestor;

import android.location.Location;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.json.JSONResponse;
import com.torreria.net.url.FeedsVenueLocationURLBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The venues within a radius of a position.
 */
public class VenueByLocationFeedRequestor<U extends FeedsVenueLocationURLBuilder, T extends Venue>
        extends WebserviceRequestor<U, T> {

    VenueByLocationFeedRequestor(U url, JSONResponse parser) {
        super(url, parser);
    }

    public List<T> fetchByLocation(Location location, int radiusKm, int maxResults, Map<String, Long> cache)
            throws IOException {
        // Every parameter is written to the shared builder before each fetch, so no setting from
        // an earlier call carries over.
        URL.setQuery(location, radiusKm, maxResults, cache);
        return fetch();
    }
}
