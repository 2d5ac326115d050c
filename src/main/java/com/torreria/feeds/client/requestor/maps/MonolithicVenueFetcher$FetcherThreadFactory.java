/*
 * Makes daemon threads named after the fetcher's venue uuid and a running count, so the first is
 * VenueFetcher-<uuid>-0 and the next ends in -1.
 */
package com.torreria.feeds.client.requestor.maps;

import java.util.concurrent.ThreadFactory;

/**
 * Names the fetcher's worker threads and keeps them from holding the process open.
 */
class MonolithicVenueFetcher$FetcherThreadFactory implements ThreadFactory {

    final MonolithicVenueFetcher fetcher;

    MonolithicVenueFetcher$FetcherThreadFactory(MonolithicVenueFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread thread;
        // The count is read and incremented under the fetcher's lock, so threads created at the
        // same time get distinct numbers.
        synchronized (fetcher) {
            thread = new Thread(r, "VenueFetcher-" + fetcher.venueUuid + "-" + (fetcher.threadCount++));
        }
        thread.setDaemon(true);
        return thread;
    }
}
