/*
 * Runs one queued refresh of the venue-list database and chooses a sync manager from the
 * controller's query flags. Both managers are built on the same database file. On success it
 * records the sync time under the key the controller reads back as the last venue-list update,
 * then reports a filtered count to the controller's listener.
 */
package com.torreria.content.feeds;

import java.io.File;
import java.io.IOException;

class SyncVenueListOperation extends SyncOperation {
    private final File mDatabasePath;
    private VenueListSyncManager mVenueListSM;
    private VenueByLocationListSyncManager mVenueByLocationListSM;
    final PIMapsDataController controller;
    
    public SyncVenueListOperation(PIMapsDataController pimac, File databasePath) {
    	this.controller=pimac;
        mDatabasePath = databasePath;
        mVenueListSM = new VenueListSyncManager(mDatabasePath);
        mVenueByLocationListSM = new VenueByLocationListSyncManager(mDatabasePath);
    }

    @Override
    protected void doRun() throws IOException {
        // Flags are read when the queued operation runs, so parameters set after queuing still
        // apply. The all-venues flag wins over location, which wins over venue ID.
        if(controller.doesCacheHaveAllVenues == true) {
        	mVenueListSM.setDoesCacheHaveAllVenuesFlag(true);
        	mVenueListSM.sync();
        }
        else if(controller.queryByLocationFlag == true) {
        	mVenueByLocationListSM.setLocationQueryParams(controller.mLocation, controller.mMaxResults, controller.mRadius);
        	mVenueByLocationListSM.sync();
        }
        else if(controller.queryByVenueIDFlag == true) {
        	mVenueListSM.setDoesCacheHaveAllVenuesFlag(false);
        	mVenueListSM.setVenueID(controller.mVenueID);
        	mVenueListSM.sync();
        }
        else {
        	// Reached when no flag is set, for example when setVenueIDQueryParams was given an
        	// empty ID.
        	throw new IOException("Programmers error. No location ? No venueID ? No all reference ?");
        }
    }

    @Override
    protected void onUpdateSuccess() {
        // Updated the timestamp of when the venue list was refreshed.
        controller.mPrefs.edit().putLong("venue_list_synctime", System.currentTimeMillis()).commit();
        
        // A location query sets an empty venue ID and leaves the all-venues flag clear, so only
        // that case reports the location manager's count; others report 0.
        if((controller.doesCacheHaveAllVenues == false) && (controller.mVenueID.isEmpty() == true)) {
        	controller.getFilteredVenuesListener().OnFilteredVenueListAvailable(mVenueByLocationListSM.getCountOfFilteredVenues());
        }
        else{
        	controller.getFilteredVenuesListener().OnFilteredVenueListAvailable(0);
        }
        
    }
}
