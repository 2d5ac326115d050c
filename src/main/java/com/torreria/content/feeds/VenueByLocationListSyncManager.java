/*
 * Holds the query parameters, the two venue list providers and the location requestor that its
 * feed adapter reads during a sync. doFetch and doMerge hand off to the adapter, and doRelease
 * closes both providers. setLocationQueryParams must run before doFetch, or no request is made.
 */
package com.torreria.content.feeds;

import android.location.Location;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.net.requestor.RequestorFactory;
import com.torreria.net.requestor.VenueByLocationFeedRequestor;
import com.torreria.net.url.FeedsVenueLocationURLBuilder;

import java.io.File;
import java.io.IOException;

public class VenueByLocationListSyncManager extends AbstractSyncManager {
    
    static final String TAG = VenueByLocationListSyncManager.class.getSimpleName();
    /////////////////////////////////////////////////////////////////////
    // MEMBERS:
    /////////////////////////////////////////////////////////////////////
    
    private final VenueByLocationListSyncManager$VenueListFeedSyncAdapter mSyncAdapter;
    
    Location mLocation;
    int mMaxResults;
    int mRadius;
    /**
     * Raised by the venue list mapping for every row it maps and set to zero only in the
     * constructor, so it accumulates across syncs on one instance.
     */
    int mCountOfFilteredVenues;
    final VenueListProvider mRealDealProvider;
    final VenueListProvider mServerDiffsProvider;
    final VenueByLocationFeedRequestor<FeedsVenueLocationURLBuilder, Venue> venueByLocationFeedRequestor = RequestorFactory
            .newVenueByLocationFeedRequestor();
    
    /////////////////////////////////////////////////////////////////////
    // OVERRIDDEN METHODS:
    /////////////////////////////////////////////////////////////////////
    
    @Override
    public boolean doFetch() throws IOException {
        
        mSyncAdapter.fetchAndStore();
        // Reports success whenever fetchAndStore returns without throwing.
        return true;
        
    }
    
    @Override
    public void doMerge() {
        mSyncAdapter.merge();
        
    }
    
    @Override
    protected void doRelease() {
        mServerDiffsProvider.close();
        mRealDealProvider.close();
    }
    
    /**
     * The radius and maximum count are passed unchanged to fetchByLocation.
     */
    public void setLocationQueryParams(Location location, int maxResults, int radius) {
        this.mLocation = location;
        this.mMaxResults = maxResults;
        this.mRadius = radius;
    }
    
    public int getCountOfFilteredVenues() {
        return mCountOfFilteredVenues;
    }
    
    /////////////////////////////////////////////////////////////////////
    // CONSTRUCTION:
    /////////////////////////////////////////////////////////////////////
    
    public VenueByLocationListSyncManager(File dbFile) {
        mServerDiffsProvider = new VenueListProvider(createServerDiffsPath(dbFile), true);
        mRealDealProvider = new VenueListProvider(dbFile, false);
        // Built after both providers because the adapter constructor passes them to its
        // superclass; in the other order it would receive null.
        mSyncAdapter = new VenueByLocationListSyncManager$VenueListFeedSyncAdapter(this);
        mCountOfFilteredVenues=0;
    }
}
