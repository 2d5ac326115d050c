/*
 * Holds cartwheel settings read from one config object: the enabled flag (default true), the
 * minimum OS version, and two search endpoints built as ServiceEndpointUrl with the shared
 * CartwheelOverrides. The URL getters pass the shared Environment on each call, and isEnabled asks
 * the overrides each time, so neither caches a result.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the cartwheel search endpoints and whether cartwheel is enabled.
 */
public class Cartwheel {

    /**
     * The same key is read by CartwheelOverrides, so the base and override JSON use one name.
     */
    public final static String ENABLED = "enabled";

    public static final String ITEM_SEARCH = "itemSearch";
    public static final String OFFER_SEARCH = "search";
    public static final String MIN_OS_VERSION = "minOsVersion";

    private final Environment mEnvironment;
    private final CartwheelOverrides mOverrides;

    private final boolean mEnabled;
    private final ServiceEndpointUrl mItemSearch;
    private final ServiceEndpointUrl mOfferSearch;
    private final int mMinOsVersion;

    public Cartwheel(final JSONObject jsonObject, final Environment environment,
            final CartwheelOverrides overrides) throws JSONException {
        mEnvironment = environment;
        
        // This is only the base value; isEnabled lets an override replace it.
        mEnabled = jsonObject.optBoolean(ENABLED, true);

        mOverrides = overrides;
        mItemSearch = new ServiceEndpointUrl(jsonObject, ITEM_SEARCH, mOverrides);
        mOfferSearch = new ServiceEndpointUrl(jsonObject, OFFER_SEARCH, mOverrides);
        mMinOsVersion = jsonObject.optInt(MIN_OS_VERSION, 9); // defaults to API level 9
    }

    public String getItemSearchUrl() {
        return mItemSearch.getUrl(mEnvironment);
    }

    public String getOfferSearchUrl() {
        return mOfferSearch.getUrl(mEnvironment);
    }
    
    public boolean isEnabled() {
        return mOverrides.optEnabled(mEnvironment, mEnabled);
    }

    public int getMinOsVersion() {
        return mMinOsVersion;
    }
}
