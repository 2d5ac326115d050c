package com.talmetec;

import java.util.Hashtable;

/**
 * Implementations perform one request for the given tracker, url and header.
 */
public interface RequestHandler
{
    /**
     * @param context  tracker issuing the request
     * @param url      input url
     * @param hdr      http header
     */
    boolean doRequest(AnalyticsTracker context, String url, Hashtable hdr);
}
