/*
 * Fetches the venue's zones into a new list on the fetcher and returns the zones link URL, which
 * the base runnable records as fetched.
 */
package com.torreria.feeds.client.requestor.maps;

import com.torreria.feeds.client.model.maps.Zone;
import com.torreria.net.requestor.SingleVenueFeedRequestor;

import java.io.IOException;
import java.util.ArrayList;

class MonolithicVenueFetcher$ZonesFetchRunnable extends MonolithicVenueFetcher$FetchRunnable {

    MonolithicVenueFetcher$ZonesFetchRunnable(MonolithicVenueFetcher fetcher) {
        super(fetcher);
    }

    @Override
    String doFetch() throws IOException {
        fetcher.zones = new ArrayList<Zone>(fetcher.parentRequestor.fetchZones());
        return fetcher.parentRequestor.getLinkUrl(SingleVenueFeedRequestor.ZONES);
    }
}
