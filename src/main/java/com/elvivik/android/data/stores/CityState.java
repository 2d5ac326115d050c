/*
 * Lightweight holder for a city, a state and a country, filled from a store-locator JSON object,
 * or left with every field null by the no-argument constructor.
 */
package com.elvivik.android.data.stores;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lighter weight store object.
 */
public class CityState {

    private static final String ADDRESS_PARAM = "Address";
    private static final String LOCATIONS_PARAM = "Locations";
    private static final String LOCATION_PARAM = "Location";
    private static final String COUNTRY_PARAM = "CountryName";
    private static final String STATE_PARAM = "Subdivision";
    private static final String CITY_PARAM = "City";

    private String mCity;

    private String mState;

    private String mCountry;

    /**
     * Walks from Locations to Location to Address, then reads City, Subdivision and CountryName;
     * getJSONObject and getString throw JSONException when a key is missing, so the constructor
     * fails instead of returning a half-filled object.
     */
    public CityState(JSONObject jsonObj) throws JSONException {

        JSONObject addj = jsonObj.getJSONObject(LOCATIONS_PARAM).getJSONObject(LOCATION_PARAM).getJSONObject(ADDRESS_PARAM);

        this.mCity = addj.getString(CITY_PARAM);
        this.mState = addj.getString(STATE_PARAM);
        this.mCountry = addj.getString(COUNTRY_PARAM);
    }

    public CityState() {

    }

    public String getCity() {
        return mCity;
    }

    /**
     * Returns the value read from the Subdivision key.
     */
    public String getStateCode() {
        return mState;
    }

    public String getCountry() {
        return mCountry;
    }
}
