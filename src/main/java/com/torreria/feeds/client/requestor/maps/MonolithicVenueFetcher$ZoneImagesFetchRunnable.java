/*
 * Groups the venue's zone image descriptions by zone and downloads the bytes of each distinct
 * image, keyed by image URL. Both results are published on the fetcher only after every download
 * succeeds.
 */
package com.torreria.feeds.client.requestor.maps;

import com.torreria.feeds.client.model.maps.ZoneImage;
import com.torreria.net.requestor.SingleVenueFeedRequestor;
import com.torreria.net.url.URLBuilder;
import com.torreria.utils.IOUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the zone images' descriptions, then each image's bytes.
 */
class MonolithicVenueFetcher$ZoneImagesFetchRunnable extends MonolithicVenueFetcher$FetchRunnable {

    MonolithicVenueFetcher$ZoneImagesFetchRunnable(MonolithicVenueFetcher fetcher) {
        super(fetcher);
    }

    @Override
    String doFetch() throws IOException {
        final List<ZoneImage> images = fetcher.parentRequestor.fetchZoneImages();
        final Map<String, List<ZoneImage>> byZone = new HashMap<String, List<ZoneImage>>();
        final Map<String, byte[]> data = new HashMap<String, byte[]>();
        for (ZoneImage image : images) {
            List<ZoneImage> zoneImages = byZone.get(image.zoneId);
            if (zoneImages == null) {
                zoneImages = new java.util.ArrayList<ZoneImage>();
                byZone.put(image.zoneId, zoneImages);
            }
            zoneImages.add(image);
            // An image URL shared by several descriptions is downloaded only once. The map key is
            // the bare URL, without the query string that is added to the request.
            if (!data.containsKey(image.imageUrl)) {
                // Downloads run one after another on this thread. Any failure throws out of
                // doFetch before the fetcher's fields are assigned, so neither field is set.
                data.put(image.imageUrl, IOUtils.readBytes(new URL(image.imageUrl + "?" + URLBuilder.KEY_API_KEY
                        + "=" + URLBuilder.apiKey + "&" + URLBuilder.KEY_DEV_ID + "=" + URLBuilder.devId)));
            }
        }
        // Reuses ZoneDefaultMap, so a zone without images reads as an empty list.
        fetcher.zoneImages = new MonolithicVenueFetcher$PlacesFetchRunnable.ZoneDefaultMap<ZoneImage>(byZone);
        fetcher.zoneImageData = data;
        return fetcher.parentRequestor.getLinkUrl(SingleVenueFeedRequestor.ZONE_IMAGES);
    }
}
