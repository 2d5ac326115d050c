/*
 * Runs on the worker thread: downloads the complete venue, makes sure its folder exists, and has
 * VenueProvider rewrite the venue database in one transaction. Only after that succeeds are the
 * sync time and the last-used mark recorded.
 */
package com.torreria.content.feeds;

import com.torreria.feeds.client.model.maps.fatobject.MonolithicVenue;
import com.torreria.feeds.client.requestor.maps.MonolithicVenueFetcher;
import com.torreria.net.requestor.RequestorFactory;

import java.io.File;
import java.io.IOException;

/**
 * Fetches a whole venue (zones, zone images, places) and replaces its cached database.
 */
class SyncVenueOperation extends SyncOperation {

    private final PIMapsDataController mController;
    private final File mVenuePath;
    private final String mVenueID;

    public SyncVenueOperation(PIMapsDataController controller, File venuePath, String venueID) {
        mController = controller;
        mVenuePath = venuePath;
        mVenueID = venueID;
    }

    @Override
    protected void doRun() throws IOException {
        final MonolithicVenue venue = new MonolithicVenueFetcher(mVenueID,
                RequestorFactory.newSingleVenueRequestor(mVenueID)).fetch();
        // exists is checked first, because mkdirs returns false for a folder that already exists,
        // and that would read as a failure.
        if (!mVenuePath.exists() && !mVenuePath.mkdirs()) {
            throw new IOException("Could not create " + mVenuePath);
        }
        final VenueProvider provider = new VenueProvider(mController.whereIsVenueDbPath(mVenueID), mVenueID);
        try {
            provider.storeVenue(venue);
        } finally {
            // The provider is closed even when storing fails, and by then the transaction has
            // rolled back.
            provider.close();
        }
    }

    @Override
    protected void onUpdateSuccess() {
        mController.mPrefs.edit().putLong("venue_synctime" + mVenueID, System.currentTimeMillis()).commit();
        mController.updateLastUsed(mVenueID);
    }
}
