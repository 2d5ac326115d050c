/*
 * Subclasses supply the HttpURLConnection for a URL. doRequest sets 5-second timeouts, turns off
 * caching, copies the headers and reports whether the response was 2xx.
 */
package com.talmetec;

import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends one beacon request as a GET over the connection that the subclass opens.
 */
public abstract class BaseConnector implements RequestHandler
{
    private static final int TIMEOUT = 5000;

    protected abstract HttpURLConnection requestConnect(String sURL);

    @Override
    public boolean doRequest(AnalyticsTracker tracker, String url, Hashtable hdr)
    {
        HttpURLConnection connection = requestConnect(url);
        if (connection == null) {
            // A subclass that returns null makes the request count as failed.
            return false;
        }
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            if (hdr != null) {
                Enumeration keys = hdr.keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    connection.setRequestProperty(String.valueOf(key), String.valueOf(hdr.get(key)));
                }
            }
            // getResponseCode sends the request. getInputStream throws for error statuses, which
            // ends in the catch and also gives false.
            int code = connection.getResponseCode();
            connection.getInputStream().close();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every path past the null check.
            connection.disconnect();
        }
    }
}
