/*
 * Fetches a venue's places through the parent requestor and stores them on the fetcher, both as
 * one list and grouped by zone id. It then returns the places link URL for the base runnable to
 * record.
 */
package com.torreria.feeds.client.requestor.maps;

import com.torreria.feeds.client.model.maps.Place;
import com.torreria.net.requestor.SingleVenueFeedRequestor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MonolithicVenueFetcher$PlacesFetchRunnable extends MonolithicVenueFetcher$FetchRunnable {

    MonolithicVenueFetcher$PlacesFetchRunnable(MonolithicVenueFetcher fetcher) {
        super(fetcher);
    }

    @Override
    String doFetch() throws IOException {
        // Copying into a new ArrayList gives placesAllZones a list owned by the fetcher rather
        // than by the requestor.
        final ArrayList<Place> places = new ArrayList<Place>(fetcher.parentRequestor.fetchPlaces());
        final Map<String, List<Place>> byZone = new HashMap<String, List<Place>>();
        for (Place place : places) {
            // Places keep their fetched order within each zone. A null zoneId is grouped under the
            // null key, which HashMap allows.
            List<Place> zonePlaces = byZone.get(place.zoneId);
            if (zonePlaces == null) {
                zonePlaces = new ArrayList<Place>();
                byZone.put(place.zoneId, zonePlaces);
            }
            zonePlaces.add(place);
        }
        fetcher.placesByZone = new ZoneDefaultMap<Place>(byZone);
        fetcher.placesAllZones = places;
        return fetcher.parentRequestor.getLinkUrl(SingleVenueFeedRequestor.PLACES);
    }

    /**
     * Answers an empty list for a zone without entries.
     */
    static class ZoneDefaultMap<E> extends HashMap<String, List<E>> {

        ZoneDefaultMap(Map<String, List<E>> entries) {
            super(entries);
        }

        @Override
        public List<E> get(Object key) {
            // A missing zone gets a new empty list that is not stored, so adding to it leaves the
            // map unchanged, and containsKey still reports the zone as absent.
            final List<E> list = super.get(key);
            return list != null ? list : new ArrayList<E>();
        }
    }
}
