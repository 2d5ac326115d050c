package com.talmetec;

import java.util.Hashtable;

/**
 * Implementations perform one request for the given tracker, url and header.
 */
public interface RequestHandler
{
    /**
     * @param tracker  tracker issuing the request
     * @param url      input url
     * @param hdr      http header
     */
    boolean doRequest(AnalyticsTracker tracker, String url, Hashtable hdr);
}
