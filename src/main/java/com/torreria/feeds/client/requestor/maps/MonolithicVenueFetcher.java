/*
 * Fetches a whole venue (the venue itself, its zones, zone images with their bytes, and places) in
 * parallel, then assembles one MonolithicVenue from the parts. The constructor builds four request
 * runnables, each given this fetcher, and sizes a latch to their number. fetch submits them to a
 * three-thread pool and waits on the latch. It then reads the results left in the volatile fields
 * and the shared errors list. Links the venue declares are checked against the URLs recorded as
 * fetched, and mismatches are only logged. fetch refuses to run once the latch count is zero.
 */
package com.torreria.feeds.client.requestor.maps;

import com.torreria.feeds.client.model.FeedLink;
import com.torreria.feeds.client.model.maps.Place;
import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.feeds.client.model.maps.Zone;
import com.torreria.feeds.client.model.maps.ZoneImage;
import com.torreria.feeds.client.model.maps.fatobject.MonolithicVenue;
import com.torreria.feeds.client.model.maps.fatobject.MonolithicZone;
import com.torreria.feeds.client.model.maps.fatobject.MonolithicZoneImage;
import com.torreria.net.requestor.SingleVenueFeedRequestor;
import com.torreria.net.url.FeedsURLBuilder;
import com.torreria.utils.CountUpAndDownLatch;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manager to fetch a full venue
 *
 *
 */
public class MonolithicVenueFetcher {

    private static final Logger LOGGER = Logger.getLogger(MonolithicVenueFetcher.class.getName());
    int threadCount = 0;
    /**
     * The queue is unbounded, so all four requests are accepted at once and any that find no free
     * worker wait here.
     */
    final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private final ThreadFactory threadFactory = new MonolithicVenueFetcher$FetcherThreadFactory(this);
    /**
     * Core and maximum size are both three, and an unbounded queue never triggers growth past the
     * core. The fourth request therefore waits until one of the first three finishes.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.SECONDS, queue, threadFactory);
    /**
     * Holds the requests in the order the constructor adds them, which is the order fetch submits
     * them.
     */
    private final ArrayList<Runnable> requests = new ArrayList<Runnable>();
    /**
     * Synchronized because it is shared with the request runnables. verifyDependentLinks compares
     * its contents with venue.links.
     */
    final List<String> fetchedLinkUrls = Collections.synchronizedList(new ArrayList<String>());
    final CountUpAndDownLatch requestLatch;
    final String venueUuid;
    final SingleVenueFeedRequestor<FeedsURLBuilder, Venue> parentRequestor;
    /**
     * These result fields are filled outside fetch and read by fetch after the latch wait.
     * volatile makes those writes visible to the thread that called fetch.
     */
    volatile ArrayList<Place> placesAllZones;
    volatile Map<String, List<Place>> placesByZone;
    volatile ArrayList<Zone> zones;
    volatile Map<String,List<ZoneImage>> zoneImages;
    volatile Map<String,byte[]> zoneImageData;
    volatile Venue venue;

    /**
     * Any entry here makes fetch print every stack trace and throw a single IOException carrying
     * the count.
     */
    List<IOException> errors = Collections.synchronizedList(new ArrayList<IOException>());

    public MonolithicVenueFetcher(String venueUuid, SingleVenueFeedRequestor<FeedsURLBuilder, Venue> requestor) {
        this.venueUuid = venueUuid;
        this.parentRequestor = requestor;
        requests.add(new MonolithicVenueFetcher$VenueFetchRunnable(this));
        requests.add(new MonolithicVenueFetcher$ZoneImagesFetchRunnable(this));
        requests.add(new MonolithicVenueFetcher$ZonesFetchRunnable(this));
        requests.add(new MonolithicVenueFetcher$PlacesFetchRunnable(this));
        // The latch starts at the number of requests, four.
        requestLatch = new CountUpAndDownLatch(requests.size());
    }

    public MonolithicVenue fetch() throws IOException {
        // A zero count is treated as a finished earlier fetch, so the same instance cannot be
        // reused.
        if (requestLatch.getCount() == 0) {
            throw new IllegalStateException("Can only invoke fetch once per instance");
        }
        for (Runnable request : requests) {
            executor.execute(request);
        }
        // The queued requests still run; the worker threads end once they have finished.
        executor.shutdown();
        // Blocks without reacting to interruption until the latch reaches zero.
        requestLatch.awaitUninterruptably();
        // The link check reads venue.links, so it is skipped when no venue was stored.
        if (venue != null) {
            verifyDependentLinks();
        }
        if (!errors.isEmpty()) {
            for (IOException ex : errors) {
                ex.printStackTrace();
            }
            throw new IOException(String.format("%d exceptions occurred during fetch.  See stack traces.",
                    errors.size()));
        }
        // Assembly assumes each map has an entry for every key looked up. A missing image list,
        // image byte array or place list makes a null reach a loop or copy and throws
        // NullPointerException. For example, a zone "z1" with two images yields two
        // MonolithicZoneImages, each holding the bytes found under its own imageUrl.
        List<MonolithicZone> localZones = new ArrayList<MonolithicZone>();
        for (Zone zone : zones) {
            List<MonolithicZoneImage> localImages = new ArrayList<MonolithicZoneImage>();
            for (ZoneImage image : zoneImages.get(zone.id)) {
                localImages.add(new MonolithicZoneImage(image, zoneImageData.get(image.imageUrl)));
            }
            localZones.add(new MonolithicZone(zone, localImages, placesByZone.get(zone.id)));
        }
        return new MonolithicVenue(venue, localZones, placesAllZones);
    }

    private final String getBaseUri(String uri) {
        return getBaseUri(URI.create(uri.toString()));
    }

    private final String getBaseUri(URI uri) {
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }

    /**
     * Checks in both directions. Suppose the venue lists links A and B and the fetched URLs are A
     * and C. Then B is warned as missing, C is warned as extraneous, and one SEVERE summary
     * follows.
     */
    private void verifyDependentLinks() {
        // This local set shadows the field of the same name, and both membership tests below use
        // set lookups.
        Set<String> fetchedLinkUrls = new HashSet<String>(this.fetchedLinkUrls);
        Set<String> venueSetFetchedUrls = new HashSet<String>();
        boolean problemsFound = false;
        for (FeedLink link : venue.links) {
            venueSetFetchedUrls.add(link.uri);
            if (!fetchedLinkUrls.contains(link.uri)) {
                LOGGER.log(Level.WARNING, "Missing required link: " + link.uri);
                problemsFound = true;
            }
        }
        for (String linkUrl : fetchedLinkUrls) {
            if (!venueSetFetchedUrls.contains(linkUrl)) {
                LOGGER.log(Level.WARNING, "Fetched extraneous link: " + linkUrl);
                problemsFound = true;
            }
        }
        // Details go out at WARNING level, and only this one-line summary goes out at SEVERE.
        if (problemsFound) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "Dependent link mismatch (increase logging verbosity to WARNING to show details)!");
            }
        }
    }

}
