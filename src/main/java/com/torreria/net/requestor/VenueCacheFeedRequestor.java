/*
 * Fetches venues from the feed endpoint whose URL it was built with. Each fetch first hands the
 * caller's cache of venue modified dates to the URL builder, so the server can tell which venues
 * changed.
 */
package com.torreria.net.requestor;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.json.JSONResponse;
import com.torreria.net.url.FeedsURLBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * One venue, asked for by the venue uuid or store id its URL was built with.
 */
public class VenueCacheFeedRequestor<U extends FeedsURLBuilder, T extends Venue> extends WebserviceRequestor<U, T> {

    VenueCacheFeedRequestor(U url, JSONResponse parser) {
        super(url, parser);
    }

    public List<T> fetchEntry(String venueID, Map<String, Long> cache) throws IOException {
        // This must run before fetch(), because fetch() rebuilds the query and reads the cache at
        // that point. The map stays on the builder, so later fetches send it too.
        URL.setCache(cache);
        return fetch();
    }
}
