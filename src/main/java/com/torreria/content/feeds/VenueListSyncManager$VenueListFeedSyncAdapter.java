/*
 * Fetches venue feed entries in one of three ways, chosen by flags on the manager, and turns them,
 * with any cached venues from the response, into content provider operations. If the manager says
 * the cache holds all venues, it asks for entries since the start date. Otherwise it reads the
 * stored ids and dates and marks whether the requested venue is already stored. It then either
 * asks only for cache updates or fetches that single venue. serialize reads the response from
 * whichever requestor is set.
 */
package com.torreria.content.feeds;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.json.ResponseFeedsVenues;
import com.torreria.net.requestor.RequestorFactory;
import com.torreria.net.url.FeedsURLBuilder;
import com.torreria.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the venue feed and stores records in the database.
 */
class VenueListSyncManager$VenueListFeedSyncAdapter extends AbstractFeedSyncAdapter<Venue> {

    final VenueListSyncManager manager;
    public VenueListSyncManager$VenueListFeedSyncAdapter(final VenueListSyncManager manager) {
        super(manager.mRealDealProvider, manager.mServerDiffsProvider,
                "venue_summary",
                DatabaseInterface$FeedVenueListInterface.BASE_URI);
        this.manager = manager;
    }

    /**
     * Reads the main store if it has rows, or else the diffs store, mapping venue_uuid to
     * modified_date. store_id is projected so the requested venue can also be matched by store id.
     */
    private Map<String, Long> getCachedData() {

        Map<String, Long> cacheData = new HashMap<String, Long>();
        String[] projection = new String[] {
                "modified_date",
                "venue_uuid",
                "store_id"
                };

        Cursor mainCursor = manager.mRealDealProvider.query(DatabaseInterface$FeedVenueListInterface.BASE_URI, projection, null,
                null,
                null);
        if (mainCursor.getCount() > 0) {
            cacheData = fetchData(cacheData, mainCursor);
            return cacheData;
        }

        mainCursor.close();
        Cursor diffsCursor = manager.mServerDiffsProvider.query(DatabaseInterface$FeedVenueListInterface.BASE_URI, projection,
                null,
                null,
                null);
        if (diffsCursor.getCount() > 0) {
            cacheData = fetchData(cacheData, diffsCursor);
        } else {
            Log.i("SYNC", "cursor count zero");
            diffsCursor.close();
        }
        return cacheData;
    }

    private Map<String, Long> fetchData(Map<String, Long> cacheData, Cursor cursor) {

        // The flag is cleared before scanning so that only a match in this cursor sets it. With no
        // requested venue it is left unchanged.
        if (manager.mVenueID != null) {
            manager.mPiggyBackOnlyFlag = false;
        }
        cursor.moveToFirst();
        while (!cursor.isLast()) {

            cacheData.put(cursor.getString(1), cursor.getLong(0));
            isVenueAlreadyInCache(cursor.getString(1), cursor.getString(2));
            cursor.moveToNext();

        }
        cacheData.put(cursor.getString(1), cursor.getLong(0));
        isVenueAlreadyInCache(cursor.getString(1), cursor.getString(2));
        cursor.close();
        return cacheData;
    }

    /**
     * Only sets the flag and never clears it, so one matching row is enough. For example, a
     * requested id "A" equal to a row's store_id sets the flag even if no venue_uuid is "A".
     */
    private void isVenueAlreadyInCache(String venueId, String storeID) {
        if (manager.mVenueID != null) {
            if (manager.mVenueID.equals(venueId) || manager.mVenueID.equals(storeID)) {
                manager.mPiggyBackOnlyFlag = true;
            }
        }
    }

    @Override
    protected AbstractFeedSyncAdapter$RecordSerializer<Venue> createSerializer() {

        return new VenueListSyncManager$VenueListFeedSyncAdapter$VenueListSerializer(this, getTableUri());
    }

    @Override
    protected List<Venue> fetchSince(long startDate) throws IOException {

        List<Venue> venueFeedlist = null;
        if (manager.mDoesCacheHaveAllVenues) {
            venueFeedlist = manager.venueFeedRequestor.fetchSinceAtPageNum(startDate, 0);
        } else {
            Map<String, Long> cacheMap = getCachedData();

            // A stored match needs only a cache refresh. Otherwise, a requested id gets a
            // single-entry request through a new cache requestor, and with neither the result
            // stays null.
            if (manager.mPiggyBackOnlyFlag) {

                venueFeedlist = manager.venueFeedRequestor.updateCacheOnly(cacheMap);
            } else if (null != manager.mVenueID) {
                final FeedsURLBuilder feedsUrlBuilder = new FeedsURLBuilder(manager.mVenueID);
                manager.venueCacheFeedRequestor = RequestorFactory.newVenueCacheRequestor(feedsUrlBuilder);
                venueFeedlist = manager.venueCacheFeedRequestor.fetchEntry(manager.mVenueID, cacheMap);
            }
        }
        return venueFeedlist;
    }

    /**
     * @see AbstractFeedSyncAdapter#serialize(java.util.ArrayList, java.util.List)
     */
    @Override
    protected void serialize(ArrayList<ContentProviderOperation> opArray, List<Venue> list) {

        super.serialize(opArray, list);
        ResponseFeedsVenues response = null;
        // Once fetchSince has created the cache requestor, the field stays set, so later calls
        // read its response instead of the feed requestor's.
        if (null == manager.venueCacheFeedRequestor) {
            response = (ResponseFeedsVenues) manager.venueFeedRequestor.getResponse();
        } else {
            response = (ResponseFeedsVenues) manager.venueCacheFeedRequestor.getResponse();
        }

        ArrayList<Venue> cachedVenues = response.cachedData;

        // Cached venues in the response are serialized as well.
        if (cachedVenues != null && !cachedVenues.isEmpty()) {

            for (Venue v : cachedVenues) {
                getSerializer().serialize(opArray, v);
            }

        }
    }
}
