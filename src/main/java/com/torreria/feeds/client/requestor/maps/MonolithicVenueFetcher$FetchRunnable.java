/*
 * Runs one fetch on a worker thread and reports into the fetcher's shared fields: a returned link
 * URL goes into fetchedLinkUrls and a failure goes into errors.
 */
package com.torreria.feeds.client.requestor.maps;

import java.io.IOException;

/**
 * One of the fetcher's requests: records the link it fetched, or its error, and counts the
 * fetcher's latch down either way.
 */
abstract class MonolithicVenueFetcher$FetchRunnable implements Runnable {

    final MonolithicVenueFetcher fetcher;

    MonolithicVenueFetcher$FetchRunnable(MonolithicVenueFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        try {
            final String link = doFetch();
            if (link != null) {
                fetcher.fetchedLinkUrls.add(link);
            }
        } catch (IOException e) {
            fetcher.errors.add(e);
        } catch (RuntimeException e) {
            // A runtime failure is recorded as an IOException that carries only its text, so
            // errors holds a single exception type.
            fetcher.errors.add(new IOException(e.toString()));
        } finally {
            // Counting down in finally means every runnable releases the latch even when its fetch
            // fails, so a thread waiting on the latch is not left blocked.
            fetcher.requestLatch.countDown();
        }
    }

    /**
     * @return the URL fetched when it is one of the venue's links, else null
     */
    abstract String doFetch() throws IOException;
}
