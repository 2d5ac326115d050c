package com.torreria.json;

import com.torreria.feeds.client.model.maps.Venue;

import java.util.ArrayList;
import java.util.List;

/**
 * Venues near a position, each with its distance.
 */
public class ResponseFeedsVenuesByLocation extends JSONResponse {

    public ArrayList<Venue> data;
    public ArrayList<Venue> cachedData;

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public List<?> getItems() {
        return data != null ? data : new ArrayList<Venue>();
    }
}
