/*
 * Requestor for one venue whose fetch methods all go through fetchPart. fetchPart builds a new URL
 * for the venue uuid and the part's qualifier, performs a GET, and reads the body's data array as
 * a list of the requested type. Because no shared builder is changed, separate parts can be
 * fetched in parallel from one instance.
 */
package com.torreria.net.requestor;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torreria.feeds.client.model.maps.Place;
import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.feeds.client.model.maps.Zone;
import com.torreria.feeds.client.model.maps.ZoneImage;
import com.torreria.json.JSONResponse;
import com.torreria.net.url.FeedsURLBuilder;
import com.torreria.utils.IOUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * The parts of one venue: the venue itself, its zones, zone images and places. Each call builds
 * its own URL, so the parts can be fetched side by side.
 */
public class SingleVenueFeedRequestor<U extends FeedsURLBuilder, T extends Venue> extends WebserviceRequestor<U, T> {

    /**
     * These are qualifiers that select a part of the venue; a null qualifier selects the venue
     * itself.
     */
    public static final String ZONES = "zones";
    public static final String ZONE_IMAGES = "zoneimages";
    public static final String PLACES = "places";

    private final String mVenueUUID;

    SingleVenueFeedRequestor(String venueUUID, U url, JSONResponse parser) {
        super(url, parser);
        mVenueUUID = venueUUID;
    }

    /**
     * The URL (without query) a part is fetched from; a venue lists these as its links.
     */
    public String getLinkUrl(String qualifier) throws IOException {
        return newBuilder(qualifier).getBaseURL();
    }

    public Venue fetchVenue() throws IOException {
        // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson builds
        // Venue objects rather than plain maps.
        final List<Venue> venues = fetchPart(null, new TypeToken<List<Venue>>() { }.getType());
        // An empty or missing list is treated as an I/O failure that names the uuid, so callers
        // never receive null.
        if (venues == null || venues.isEmpty()) {
            throw new IOException("Venue not found: " + mVenueUUID);
        }
        return venues.get(0);
    }

    public List<Zone> fetchZones() throws IOException {
        return fetchPart(ZONES, new TypeToken<List<Zone>>() { }.getType());
    }

    public List<ZoneImage> fetchZoneImages() throws IOException {
        return fetchPart(ZONE_IMAGES, new TypeToken<List<ZoneImage>>() { }.getType());
    }

    public List<Place> fetchPlaces() throws IOException {
        return fetchPart(PLACES, new TypeToken<List<Place>>() { }.getType());
    }

    /**
     * A new builder is created on every call, which is why these calls do not share URL state with
     * each other or with the inherited builder.
     */
    private FeedsURLBuilder newBuilder(String qualifier) {
        final FeedsURLBuilder builder = new FeedsURLBuilder(mVenueUUID);
        builder.setQualifiers(qualifier);
        return builder;
    }

    private <E> List<E> fetchPart(String qualifier, Type listType) throws IOException {
        // The connection is disconnected in the finally block whether parsing succeeds or throws.
        final HttpURLConnection connection = newBuilder(qualifier).openConnection();
        try {
            final JsonObject body = IOUtils.GSON.fromJson(IOUtils.executeHttpRequest(connection, "GET"),
                    JsonObject.class);
            // A body without a data field becomes an IOException that names the URL, rather than a
            // null list.
            if (body == null || !body.has("data")) {
                throw new IOException("No data in " + connection.getURL());
            }
            return IOUtils.GSON.fromJson(body.get("data"), listType);
        } finally {
            connection.disconnect();
        }
    }
}
