package com.talmetec;

import android.app.Application;
import android.util.Log;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Tracker that turns each tracked page view or link into a beacon URL and hands it to the
 * RequestDispatcher. The tracking.server and tracking.ssl settings of tracker.properties, when
 * present, replace the server the caller sets.
 */
public class AnalyticsTracker extends com.c.a_2
{
    private static final String TAG = "AnalyticsTracker";
    private static Properties sSettings;

    public AnalyticsTracker(Application application)
    {
        super(application);
    }

    /**
     * Queues one beacon with the tracked values; the account goes into the path and the connection
     * settings are left out of the query.
     */
    @Override
    protected void send(Map<String, String> values)
    {
        // TreeMap sorts by key, so the same values always give the same query order, whatever
        // order they arrived in.
        Map<String, String> params = new TreeMap<String, String>(values);
        params.remove("trackingServer");
        params.remove("account");
        params.remove("ssl");
        params.remove("debugTracking");

        Properties settings = getSettings();
        String server = settings.getProperty("tracking.server", trackingServer);
        // Boolean.parseBoolean is true only for "true" in any letter case; any other tracking.ssl
        // value means plain http.
        boolean secure = Boolean.parseBoolean(settings.getProperty("tracking.ssl", String.valueOf(ssl)));
        // Without a server from either source, nothing is queued.
        if (server == null) {
            return;
        }
        StringBuilder url = new StringBuilder(secure ? "https://" : "http://")
                .append(server).append("/b/ss/").append(encode(account)).append("/0?");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                url.append('&');
            }
            first = false;
            // Key "page name" with value "a&b" becomes page+name=a%26b, because URLEncoder writes
            // spaces as plus and escapes the ampersand.
            url.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        if (debugTracking) {
            Log.d(TAG, url.toString());
        }
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("Cache-Control", "no-cache");
        RequestDispatcher.getInstance().addRequest(this, url.toString(), headers);
    }

    private static String encode(String value)
    {
        try {
            // Null is written as an empty value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static synchronized Properties getSettings()
    {
        if (sSettings == null) {
            // Cached even when the file is absent or unreadable, so loading is not tried again in
            // this process.
            sSettings = new Properties();
            InputStream in = AnalyticsTracker.class.getClassLoader().getResourceAsStream("tracker.properties");
            if (in != null) {
                try {
                    sSettings.load(in);
                    in.close();
                } catch (Exception e) {
                    Log.w(TAG, "tracker.properties unreadable", e);
                }
            }
        }
        return sSettings;
    }
}
