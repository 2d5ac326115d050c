/*
 * Holds the two venue lists of a feed answer; only data is exposed through getData and getItems.
 */
package com.torreria.json;

import com.torreria.feeds.client.model.maps.Venue;

import java.util.ArrayList;
import java.util.List;

/**
 * Venue feed answer: changed or new venues in data, venues the client holds unchanged in
 * cachedData.
 */
public class ResponseFeedsVenues extends JSONResponse {

    public ArrayList<Venue> data;
    public ArrayList<Venue> cachedData;

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public List<?> getItems() {
        // Returns the data list itself, or a new empty list when the answer had none.
        return data != null ? data : new ArrayList<Venue>();
    }
}
