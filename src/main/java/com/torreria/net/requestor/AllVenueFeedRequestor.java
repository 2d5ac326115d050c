/*
 * Requestor that pages through every venue changed since a time, or asks about cached venues only,
 * by configuring the shared URL builder before each fetch.
 */
package com.torreria.net.requestor;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.json.JSONResponse;
import com.torreria.net.url.FeedsURLBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The whole venue list, paged.
 */
public class AllVenueFeedRequestor<U extends FeedsURLBuilder, T extends Venue> extends WebserviceRequestor<U, T> {

    AllVenueFeedRequestor(U url, JSONResponse parser) {
        super(url, parser);
    }

    public List<T> fetchSinceAtPageNum(long since, int page) throws IOException {
        // The builder keeps its settings between calls, so the cache left by updateCacheOnly must
        // be cleared here, or it would still be sent.
        URL.setCache(null);
        URL.setSince(since, page);
        return fetch();
    }

    /**
     * Asks only about the cached venues: the changed ones come back as data.
     */
    public List<T> updateCacheOnly(Map<String, Long> cache) throws IOException {
        // Setting since and page to zero does the same in reverse, so a previous page request does
        // not narrow this cache query.
        URL.setSince(0, 0);
        URL.setCache(cache);
        return fetch();
    }
}
