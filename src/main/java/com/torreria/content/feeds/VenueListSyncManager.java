/*
 * Holds the venue list providers, the two requestors and the flags that decide how its feed
 * adapter fetches. doFetch and doMerge hand off to the adapter, and doRelease closes both
 * providers.
 */
package com.torreria.content.feeds;

import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.net.requestor.AllVenueFeedRequestor;
import com.torreria.net.requestor.RequestorFactory;
import com.torreria.net.requestor.VenueCacheFeedRequestor;
import com.torreria.net.url.FeedsURLBuilder;

import java.io.File;
import java.io.IOException;

public class VenueListSyncManager extends AbstractSyncManager {

    private static final String TAG = VenueListSyncManager.class.getSimpleName();

    final VenueListProvider mRealDealProvider;
    final VenueListProvider mServerDiffsProvider;

    /**
     * Either a venue id or a store id; it is compared against both columns when the stores are
     * scanned.
     */
    String mVenueID;

    boolean mDoesCacheHaveAllVenues = false;

    // Set when the requested venue is already in the cache, so only the cache gets updated.
    boolean mPiggyBackOnlyFlag = false;

    final AllVenueFeedRequestor<FeedsURLBuilder, Venue> venueFeedRequestor = RequestorFactory
            .newAllVenueRequestor();

    /**
     * Null until fetchSince needs a single-venue request; serialize uses it whenever it is set.
     */
    VenueCacheFeedRequestor<FeedsURLBuilder, Venue> venueCacheFeedRequestor;

    private final VenueListSyncManager$VenueListFeedSyncAdapter mSyncAdapter;

    public VenueListSyncManager(final File dbFile) {


        mServerDiffsProvider = new VenueListProvider(createServerDiffsPath(dbFile), true);
        mRealDealProvider = new VenueListProvider(dbFile, false);

        // Created last because the adapter constructor reads both providers from this manager.
        mSyncAdapter = new VenueListSyncManager$VenueListFeedSyncAdapter(this);
    }

    @Override
    public boolean doFetch() throws IOException {

        mSyncAdapter.fetchAndStore();
        return true;

    }

    @Override
    public void doMerge() throws IOException {
        mSyncAdapter.merge();

    }

    @Override
    protected void doRelease() {
        mServerDiffsProvider.close();
        mRealDealProvider.close();
    }

    public void setVenueID(String venueID) {
        mVenueID = venueID;
    }

    /**
     * When true, fetchSince skips the stored-data scan and ignores the venue id.
     */
    public void setDoesCacheHaveAllVenuesFlag(boolean doesCacheHaveAllVenues) {
        this.mDoesCacheHaveAllVenues = doesCacheHaveAllVenues;
    }
}
