/*
 * Fetches the venue record into the fetcher's venue field. It returns no link URL, so
 * fetchedLinkUrls gains nothing from this runnable.
 */
package com.torreria.feeds.client.requestor.maps;

import java.io.IOException;

class MonolithicVenueFetcher$VenueFetchRunnable extends MonolithicVenueFetcher$FetchRunnable {

    MonolithicVenueFetcher$VenueFetchRunnable(MonolithicVenueFetcher fetcher) {
        super(fetcher);
    }

    @Override
    String doFetch() throws IOException {
        fetcher.venue = fetcher.parentRequestor.fetchVenue();
        return null;
    }
}
