/*
 * Builds the venue feed URL, either for the whole list or for one venue. On each build,
 * onPrepareURL adds the paging parameters and the cache. The cache is encoded by putCache, which
 * the location builder shares. The setters only store values, and getURL reads them later.
 */
package com.torreria.net.url;

import com.torreria.net.EndpointType;

import java.util.Map;

/**
 * URL of the venue feed: the whole list, or one venue (by venue uuid or store id) and its parts.
 */
public class FeedsURLBuilder extends URLBuilder {

    private long mSince;
    private int mPage;
    private Map<String, Long> mCache;

    public FeedsURLBuilder() {
        super(EndpointType.FEEDS_VENUES, null);
    }

    public FeedsURLBuilder(String venueID) {
        super(EndpointType.FEEDS_VENUES, venueID);
    }

    /**
     * A zero or negative since or page leaves that parameter out of the query.
     */
    public void setSince(long since, int page) {
        mSince = since;
        mPage = page;
    }

    /**
     * The cached venues, uuid to modified date: the server returns the changed ones as data and
     * the others as cachedData.
     */
    public void setCache(Map<String, Long> cache) {
        mCache = cache;
    }

    @Override
    public void onPrepareURL() {
        if (mSince > 0) {
            parameters.put("since", String.valueOf(mSince));
        }
        if (mPage > 0) {
            parameters.put("page", String.valueOf(mPage));
        }
        putCache(parameters, mCache);
    }

    /**
     * This joins the entries as key:value pairs separated by commas, in the map's iteration order.
     * For example, {"a"→5, "b"→7} gives cache=a:5,b:7. A null or empty map adds no cache parameter
     * at all.
     */
    static void putCache(Map<String, String> parameters, Map<String, Long> cache) {
        if (cache != null && !cache.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Long> entry : cache.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(entry.getKey()).append(':').append(entry.getValue());
            }
            parameters.put("cache", sb.toString());
        }
    }
}
