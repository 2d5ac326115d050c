/*
 * Assembles the URLs for the venue server's endpoints. init reads the base URL and the credentials
 * once from the manifest into static fields shared by every builder. getURL then clears the
 * instance's parameters, lets the subclass fill them in onPrepareURL, and appends apiKey and devId
 * ahead of them. Proximity data is static, guarded by the class monitor, and only reaches a query
 * when a subclass adds it. init must have found a base URL before any URL is built.
 */
package com.torreria.net.url;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import com.torreria.net.EndpointType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the URL of one endpoint of the venue server. The server's base URL, the API key and the
 * developer id are read from the application's manifest meta-data by {@link #init(Context)}.
 */
public abstract class URLBuilder {

    public static final String META_BASE_URL = "com.torreria.BASE_URL";
    public static final String META_API_KEY = "com.torreria.API_KEY";
    public static final String META_DEV_ID = "com.torreria.DEV_ID";

    public static final String KEY_API_KEY = "apiKey";
    public static final String KEY_DEV_ID = "devId";

    /**
     * These start empty and are sent empty until init finds them in the meta-data.
     */
    public static String apiKey = "";
    public static String devId = "";

    /**
     * Null means no server is configured. getBaseURL then throws instead of building a URL.
     */
    private static String sBaseUrl;
    private static Location sProximityLocation;
    private static String sProximityVenueUUID;

    /**
     * The insertion order is kept, so query parameters appear in the order onPrepareURL puts them.
     * The map is cleared on every getURL call.
     */
    protected final Map<String, String> parameters = new LinkedHashMap<String, String>();

    private final EndpointType mEndpoint;
    private final String mVenueUUID;
    private String mQualifiers;

    protected URLBuilder(EndpointType endpoint, String venueUUID) {
        mEndpoint = endpoint;
        mVenueUUID = venueUUID;
    }

    /**
     * Reads the server settings from the manifest. Later calls change nothing.
     */
    public static synchronized void init(Context context) {
        // The guard only holds once a base URL was found. If the meta-data lacks one, later calls
        // read the manifest again.
        if (sBaseUrl != null) {
            return;
        }
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle meta = info.metaData;
            // If the application has no meta-data, all three settings keep their earlier values.
            if (meta != null) {
                sBaseUrl = meta.getString(META_BASE_URL);
                apiKey = meta.getString(META_API_KEY, "");
                devId = meta.getString(META_DEV_ID, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            sBaseUrl = null;
        }
    }

    /**
     * The device position and the venue found nearest to it, sent along with analytics.
     */
    public static synchronized void setProximityData(Location location, String venueUUID) {
        sProximityLocation = location;
        sProximityVenueUUID = venueUUID;
    }

    public void setQualifiers(String qualifiers) {
        mQualifiers = qualifiers;
    }

    /**
     * Puts the endpoint's own query parameters; runs each time the URL is built.
     */
    public abstract void onPrepareURL();

    /**
     * This locks the same class monitor as setProximityData, so the location and the venue uuid
     * are read as one pair. It must run inside onPrepareURL, after getURL has cleared the
     * parameters, or its entries are lost.
     */
    protected void addProximityDataIfAvailable() {
        synchronized (URLBuilder.class) {
            if (sProximityLocation != null) {
                parameters.put("location", sProximityLocation.getLatitude() + ","
                        + sProximityLocation.getLongitude());
            }
            if (sProximityVenueUUID != null) {
                parameters.put("venue", sProximityVenueUUID);
            }
        }
    }

    /**
     * The URL without its query, e.g. the form a venue's links use.
     */
    public String getBaseURL() throws MalformedURLException {
        // For example, base "X/api", path "venues", uuid "v1" and qualifiers "items" give
        // "X/api/venues/v1/items". A slash is added only when the base lacks one. The uuid is
        // URI-encoded, but the qualifiers are appended as they are.
        if (sBaseUrl == null) {
            throw new MalformedURLException("No venue server configured (meta-data " + META_BASE_URL + ")");
        }
        final StringBuilder sb = new StringBuilder(sBaseUrl);
        if (!sBaseUrl.endsWith("/")) {
            sb.append('/');
        }
        sb.append(mEndpoint.path);
        if (mVenueUUID != null) {
            sb.append('/').append(Uri.encode(mVenueUUID));
        }
        if (mQualifiers != null) {
            sb.append('/').append(mQualifiers);
        }
        return sb.toString();
    }

    /**
     * Uri.Builder encodes each query value. apiKey and devId always come first, even when they are
     * empty.
     */
    public URL getURL() throws MalformedURLException {
        parameters.clear();
        onPrepareURL();
        final Uri.Builder builder = Uri.parse(getBaseURL()).buildUpon();
        builder.appendQueryParameter(KEY_API_KEY, apiKey);
        builder.appendQueryParameter(KEY_DEV_ID, devId);
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return new URL(builder.build().toString());
    }

    /**
     * URL.openConnection does not connect yet. The request is sent when the caller sets it up and
     * reads the response.
     */
    public HttpURLConnection openConnection() throws IOException {
        return (HttpURLConnection) getURL().openConnection();
    }
}
