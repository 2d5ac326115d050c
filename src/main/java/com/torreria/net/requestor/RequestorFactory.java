/*
 * Static factory that pairs each requestor type with the URL builder and response parser it needs;
 * the constructors are package-private, so code outside the package creates requestors only
 * through these methods.
 */
package com.torreria.net.requestor;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.json.JSONResponse;
import com.torreria.json.ResponseFeedsVenues;
import com.torreria.json.ResponseFeedsVenuesByLocation;
import com.torreria.json.ResponseSuggestions;
import com.torreria.net.url.FeedsURLBuilder;
import com.torreria.net.url.FeedsVenueLocationURLBuilder;
import com.torreria.net.url.GeneralAnalyticsURLBuilder;
import com.torreria.products.AutocompleteURLBuilder;

/**
 * Creates each requestor with its URL builder and parser.
 */
public final class RequestorFactory {

    private RequestorFactory() {
    }

    public static AllVenueFeedRequestor<FeedsURLBuilder, Venue> newAllVenueRequestor() {
        return new AllVenueFeedRequestor<FeedsURLBuilder, Venue>(new FeedsURLBuilder(), new ResponseFeedsVenues());
    }

    /**
     * The caller supplies the builder, so it configures which venues the cache requestor asks
     * about.
     */
    public static VenueCacheFeedRequestor<FeedsURLBuilder, Venue> newVenueCacheRequestor(FeedsURLBuilder url) {
        return new VenueCacheFeedRequestor<FeedsURLBuilder, Venue>(url, new ResponseFeedsVenues());
    }

    public static VenueByLocationFeedRequestor<FeedsVenueLocationURLBuilder, Venue> newVenueByLocationFeedRequestor() {
        return new VenueByLocationFeedRequestor<FeedsVenueLocationURLBuilder, Venue>(
                new FeedsVenueLocationURLBuilder(), new ResponseFeedsVenuesByLocation());
    }

    /**
     * The uuid goes both to the requestor, which builds fresh URLs for each part, and to the base
     * builder.
     */
    public static SingleVenueFeedRequestor<FeedsURLBuilder, Venue> newSingleVenueRequestor(String venueUUID) {
        return new SingleVenueFeedRequestor<FeedsURLBuilder, Venue>(venueUUID, new FeedsURLBuilder(venueUUID),
                new ResponseFeedsVenues());
    }

    public static AutocompleteRequestor newAutocompleteRequestor(AutocompleteURLBuilder url) {
        return new AutocompleteRequestor(url, new ResponseSuggestions());
    }

    public static GeneralAnalyticsRequestor newGeneralAnalyticsRequestor() {
        // Analytics uses the plain JSONResponse parser, not a feed-specific one.
        return new GeneralAnalyticsRequestor(new GeneralAnalyticsURLBuilder(), new JSONResponse());
    }
}
