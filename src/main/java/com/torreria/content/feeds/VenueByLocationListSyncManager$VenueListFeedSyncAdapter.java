/*
 * Fetches venues near the manager's location and turns them, along with any cached venues the
 * server returns, into content provider operations. Before each request it gathers the venue ids
 * and modified dates already stored and hands them to the requestor. It reads the main store first
 * and falls back to the server-diffs store only when the main store is empty. Fetched entries are
 * mapped with distance, and createCacheSerializer supplies a mapping without it; both mappings
 * increment the manager's venue count.
 */
package com.torreria.content.feeds;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.util.Log;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.json.ResponseFeedsVenuesByLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches venues by location and stores records in the database.
 */
class VenueByLocationListSyncManager$VenueListFeedSyncAdapter extends
        AbstractLocationFeedSyncAdapter<Venue> {

    public VenueByLocationListSyncManager$VenueListFeedSyncAdapter(final VenueByLocationListSyncManager manager) {
        super(manager.mRealDealProvider, manager.mServerDiffsProvider,
                "venue_summary",
                DatabaseInterface$FeedVenueListInterface.BASE_URI);
        this.manager = manager;
    }

    final VenueByLocationListSyncManager manager;

    /**
     * Builds a map from venue_uuid to modified_date. The projection order matters because
     * fetchData reads column 0 as the date and column 1 as the id. When both stores are empty, the
     * result is an empty map.
     */
    private Map<String, Long> getCachedData() {
        
        Map<String, Long> cacheData = new HashMap<String, Long>();
        String[] projection = new String[] {
                "modified_date",
                "venue_uuid"
                
        };
        
        Cursor mainCursor = manager.mRealDealProvider.query(DatabaseInterface$FeedVenueListInterface.BASE_URI, projection, null, null,
                null);
        
        // A non-empty main store wins, and fetchData closes mainCursor itself.
        if (mainCursor.getCount() > 0) {
            cacheData = fetchData(cacheData, mainCursor);
            return cacheData;
        }
        mainCursor.close();
        Cursor diffsCursor = manager.mServerDiffsProvider.query(DatabaseInterface$FeedVenueListInterface.BASE_URI, projection, null, null,
                null);
        // An empty diffs cursor is closed here because fetchData, which closes the cursors it
        // reads, is not called for it.
        if (diffsCursor.getCount() > 0) {
            cacheData = fetchData(cacheData, diffsCursor);
        }
        else {
            Log.i(VenueByLocationListSyncManager.TAG, "cursor count zero");
            diffsCursor.close();
        }
        return cacheData;
    }

    /**
     * Requires a non-empty cursor, which both callers check first. The loop adds every row up to
     * the last, and the last row is added after it. With three rows, rows 0 and 1 are added in the
     * loop, which stops on row 2, and row 2 is added below. With one row the loop never runs. A
     * repeated venue_uuid keeps its later date.
     */
    private Map<String, Long> fetchData(Map<String, Long> cacheData, Cursor c) {
        
        c.moveToFirst();
        while (!c.isLast()) {
            
            cacheData.put(c.getString(1), c.getLong(0));
            if (Log.isLoggable("SYNC", Log.DEBUG)) {
                
                Log.i(VenueByLocationListSyncManager.TAG, String.valueOf(c.getLong(0)));
                Log.i(VenueByLocationListSyncManager.TAG, c.getString(1));
            }
            c.moveToNext();
            
        }
        cacheData.put(c.getString(1), c.getLong(0));
        if (Log.isLoggable("SYNC", Log.DEBUG)) {
            Log.i(VenueByLocationListSyncManager.TAG, String.valueOf(c.getLong(0)));
            Log.i(VenueByLocationListSyncManager.TAG, c.getString(1));
        }
        c.close();
        return cacheData;
    }

    @Override
    protected AbstractLocationFeedSyncAdapter$RecordSerializer<Venue> createSerializer() {
        
        return new VenueByLocationListSyncManager$VenueListFeedSyncAdapter$VenueWithDistanceListSerializer(this,
                getTableUri());
    }
    

    @Override
    protected AbstractLocationFeedSyncAdapter$RecordSerializer<Venue> createCacheSerializer() {

        return new VenueByLocationListSyncManager$VenueListFeedSyncAdapter$VenueListSerializer<Venue>(this,
                getTableUri());
    }

    
    @Override
    protected List<Venue> fetchSince(long startDate) throws IOException {
        // If setLocationQueryParams has not been called, no request is made and null is returned.
        // startDate is not used.
        if(manager.mLocation!=null){
            Map<String, Long> cacheMap = getCachedData();
            return manager.venueByLocationFeedRequestor.fetchByLocation(manager.mLocation, manager.mRadius, manager.mMaxResults,
                    cacheMap);
        }
        return null;
    }

    /**
     * Also serializes the cached venues when the response carries them.
     * @see AbstractLocationFeedSyncAdapter#serialize(java.util.ArrayList,
     *      java.util.List)
     */
    @Override
    protected void serialize(ArrayList<ContentProviderOperation> opArray, List<Venue> list) {
        // Cached venues are appended after the fetched list's operations, using the same
        // getSerializer() result.
        super.serialize(opArray, list);

        final ResponseFeedsVenuesByLocation response = (ResponseFeedsVenuesByLocation) manager.venueByLocationFeedRequestor
                .getResponse();
        final ArrayList<Venue> cachedVenues = response.cachedData;

        // When the response carries cached venues, they are serialized as well, adding their
        // operations to opArray.
        if (cachedVenues != null && !cachedVenues.isEmpty()) {

            for (Venue venue : cachedVenues) {
                getSerializer().serialize(opArray, venue);
            }
        }
    }

}
