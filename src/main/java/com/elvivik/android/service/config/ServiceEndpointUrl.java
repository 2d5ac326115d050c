package com.elvivik.android.service.config;

import android.util.Log;

import com.elvivik.android.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is used to load host and endpoint info from config.json It is used often in Endpoints
 * due to the common structure in the JSON used to define endpoints
 * 
 * It handles all of the parsing required to build actual endpoints. When building a URL to return
 * it resolves the host key to its host and appends the endpoint to it.
 * 
 * These classes also handle any overrides necessary.
 */
public class ServiceEndpointUrl implements ConfigConsts {

    private static final String TAG = "ServiceEndpointUrl";

    private String mHostName;
    private String mEndpoint;
    private String mDescription;

    private AOverrides mOverrides;

    // special host value lets urls that don't match the pattern still be supported
    private static final String FULL = "full";

    /**
     * Build the full URL associated with this endpoint, using an override if available.
     * 
     * @param env the environment which this endpoint is querying
     * @return The full url as a string
     */
    public String getUrl(final Environment env) {
        StringBuilder url = new StringBuilder();
        String hostKey;
        String endpoint;
        if (mOverrides != null) {
            Map<String, String> servOverride = mOverrides.getServiceOverridesForKey(mDescription, env);
            // Only the first entry of the override map is used, as host key and endpoint. For
            // example, host key "api" whose host is H with endpoint "/p" gives H + "/p".
            if (servOverride.isEmpty() == false) {
                // filter the single value
                hostKey = servOverride.keySet().iterator().next(); 

                endpoint = servOverride.values().iterator().next();

                // a "full" host means the endpoint is used as a complete url; this can produce
                // bogus endpoint urls. Use with caution.
                if (hostKey.equals(FULL) == false) {
                    url.append(env.getHostForKey(hostKey)); // the host associated with it
                }
                return url.append(endpoint).toString();
            }
        }

        // Overrides are checked first, so an override can serve an endpoint whose config value is
        // blank. Only without one does a blank endpoint throw here.
        if (mEndpoint == null) {
            String error = mDescription + " service endpoint is not set in config.";
            Log.e(TAG, error);
            throw new IllegalStateException(error);
        }

        // The "full" host key means mEndpoint is already a complete URL, so no host is prefixed.
        if (mHostName.equals(FULL) == false) {
            url.append(env.getHostForKey(mHostName));
        }
        return url.append(mEndpoint).toString();
    }

    /**
     * Construct an endpoint url from an endpoint, and overrides if they exist
     * 
     * @param ep the data json to parse
     * @param endpointTag the tag to descend to
     * @param overrides the overrides to apply if specified.
     * @throws JSONException when json issues occur
     */
    public ServiceEndpointUrl(final JSONObject ep, final String endpointTag,
            AOverrides overrides) throws JSONException {
        // May be null, in which case getUrl uses only the config values.
        mOverrides = overrides;

        JSONObject endpoint = ep.getJSONObject(endpointTag);

        mDescription = endpointTag;
        // The first key returned by keys() is the host key and its value is the endpoint. An empty
        // object throws NoSuchElementException, not JSONException.
        mHostName = endpoint.keys().next();

        // A value rejected by StringUtils.isValid is stored as null. getUrl then throws unless an
        // override supplies the endpoint.
        mEndpoint = (StringUtils.isValid(endpoint.getString(mHostName))) ? endpoint.getString(mHostName) : null;
    }

    /**
     * Construct an endpoint url from an endpoint
     * 
     * @param ep the data json to parse
     * @param endpointTag the tag to descend to
     * @throws JSONException when json issues occur
     */
    public ServiceEndpointUrl(final JSONObject ep, final String endpointTag)
            throws JSONException {
        // Leaves mOverrides null, so getUrl never consults overrides for this instance.
        JSONObject endpoint = ep.getJSONObject(endpointTag);

        mDescription = endpointTag;
        mHostName = endpoint.keys().next();

        mEndpoint = (StringUtils.isValid(endpoint.getString(mHostName))) ? endpoint.getString(mHostName) : null;
    }

    public String getDescription() {
        return mDescription;
    }
}
