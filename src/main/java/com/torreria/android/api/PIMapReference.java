package com.torreria.android.api;

import android.content.Context;
import android.location.Location;

import com.torreria.dao.PIMapVenueSummaryDataCursor;
import com.torreria.dao.PIReference;
import com.torreria.dao.PIReferenceDataset;
import com.torreria.dao.PISQLiteHelper;
import com.torreria.feeds.client.model.maps.Venue;

import java.io.File;

/**
 * Gives access to the venue reference dataset and keeps the currently loaded
 * {@link PIMapVenue}.
 */
public final class PIMapReference {

    private static final String TAG = PIMapReference.class.getSimpleName();

    /**
     * One shared instance for the process; getInstance only replaces its context.
     */
    private static final PIMapReference sPIMapReference = new PIMapReference();
    /**
     * Static and shared by every load; it is created only on the first call to
     * loadReferenceDataset.
     */
    private static PISQLiteHelper sPISQLiteHelper = null;

    private Context mContext;
    /**
     * Volatile so other threads see the load state as soon as it changes.
     */
    private volatile boolean mIsLoaded = false;

    private PIMapVenue mPIMapVenue;
    private PIReferenceAccess mPIReferenceAccess;
    private String countOfFilteredVenues;
    private Location mLocation;

    /**
     * Default constructor.
     */
    private PIMapReference() {
    }

    /**
     * Gets instance of {@link PIMapReference}
     *
     * @param context application context is required
     * @return instance of {@link PIMapReference}
     */
    synchronized static PIMapReference getInstance(Context context) {
        // A non-application context is rejected because the shared instance outlives it. A null
        // context throws NullPointerException here, before the null check in newInstance.
        if (context.getApplicationContext() != context) {
            throw new IllegalArgumentException("PIMapReference expects an application context, did you use context.getApplicationContext()?");
        }

        return newInstance(context);
    }

    /**
     * Sets Application Context for further use in {@link PIMapVenue}
     *
     * @param context application context is required
     * @return instance of {@link PIMapReference}
     */
    private static PIMapReference newInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }

        // Each call overwrites the context held by the shared instance.
        sPIMapReference.mContext = context;

        return sPIMapReference;
    }

    /**
     * Instantiate a {@link PIMapVenue} from a {@link com.torreria.feeds.client.model.maps.Venue} object.
     * <p/>
     * If the loaded venue has the same UUID as the given one, the loaded {@link PIMapVenue}
     * is returned; otherwise a new one is created and becomes the loaded venue.
     *
     * @param summary The summary object to check against
     * @return a {@link PIMapVenue} instance.
     */
    PIMapVenue makeVenueInternal(Venue summary) {
        if (summary == null) {
            throw new IllegalArgumentException("PIMapVenueSummary is null");
        }
        // If we have no loaded venue or the venue is not the one we are looking for,
        // create a new one.
        if (mPIMapVenue == null || !mPIMapVenue.getVenueUUID().equals(summary.id)) {
            mPIMapVenue = new PIMapVenue(mContext, summary);
        }

        return mPIMapVenue;
    }

    /**
     * Instantiate a {@link PIMapVenue} for a given venue UUID or store ID.
     *
     * @param venueID The venue ID.
     * @return a {@link PIMapVenue} instance, or null if no venue was found.
     */
    public PIMapVenue makeVenueInternal(String venueID) {
        // Stays null when neither lookup returns a cursor.
        PIMapVenue venue = null;

        if (venueID == null) {
            throw new IllegalArgumentException("venueID should not be null.");
        }

        // Search for the venue by UUID first.
        PIMapVenueSummaryDataCursor venues = getVenueByVenueUUID(venueID);

        // If we didn't find it, try searching by store ID.
        if (venues == null) {
            // The same string is tried as a store ID only when the UUID lookup returns null; an
            // empty cursor still counts as found.
            venues = getVenueByStoreID(venueID);
        }

        try {
            // If a cursor was returned, make a venue from its summary.
            if (venues != null) {
                venue = makeVenueInternal(venues.getPIMapVenueSummary());
            }
        } finally {
            // The cursor is closed even if building the venue throws.
            if (venues != null) {
                venues.close();
            }
        }

        return venue;
    }

    /**
     * Gets loaded {@link PIMapVenue}
     *
     * @return loaded {@link PIMapVenue}
     */
    PIMapVenue getLoadedVenue() {
        return mPIMapVenue;
    }

    /**
     * Is the data loaded
     */
    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * Load all venue summaries without location or count filter.
     *
     * @return A cursor of Venue Summaries
     */
    public PIMapVenueSummaryDataCursor getVenues() {
        // Passing null for both location and count means no filtering.
        return getVenues(null,null);
    }

    /**
     * Returns the venues filtered by the location and count set through
     * {@link #setLocationQueryParams(Location, int)}.
     *
     * @return A cursor of Venue Summaries, or null if no count limit is set
     */
    public PIMapVenueSummaryDataCursor getVenuesFromLastLocationBasedQuery() {
        // Returns null when no positive limit was set; the stored location may still be null.
        return countOfFilteredVenues != null ? getVenues(mLocation, countOfFilteredVenues) : null;
    }

    /**
     * Load venue summaries, filtered by location and count.
     *
     * @return A cursor of Venue Summaries
     */
    private PIMapVenueSummaryDataCursor getVenues(Location location, String countCacheLimit) {
        // mPIReferenceAccess is set only by loadReferenceDataset, so every query made before a
        // load throws NullPointerException.
        return mPIReferenceAccess.getVenueSummaries(location, countCacheLimit);
    }

    /**
     * Load venue summaries filtered by location.
     *
     * @return A cursor of Venue Summaries
     */
    public PIMapVenueSummaryDataCursor getVenues(Location location) {
        return mPIReferenceAccess.getVenueSummaries(location, null);
    }

    /**
     * Get venue by its corresponding UUID
     *
     * @param venueUUID venue's UUID
     * @return a cursor of Venue Summaries
     */
    public PIMapVenueSummaryDataCursor getVenueByVenueUUID(String venueUUID) {
        return mPIReferenceAccess.getVenueSummaryByVenueUUID(venueUUID);
    }

    /**
     * Get venue by its corresponding StoreID
     *
     * @param venueStoreID venue's StoreID
     * @return a cursor of Venue Summaries
     */
    public PIMapVenueSummaryDataCursor getVenueByStoreID(String venueStoreID) {
        return mPIReferenceAccess.getVenueSummaryByStoreID(venueStoreID);
    }

    /**
     * Load a database file into the system.
     *
     * @param databaseFile - the database file to read data from.
     * @return boolean Status of the load attempt.
     */
    public boolean loadReferenceDataset(File databaseFile) {

        // Cleared first so that isLoaded reports false while the dataset is being swapped.
        mIsLoaded = false;

        // The helper is built from the file path on the first call only; later calls close the
        // existing helper and reuse it.
        if (sPISQLiteHelper == null) {
            sPISQLiteHelper = new PISQLiteHelper(databaseFile.getAbsolutePath());
        } else {
            // Close the existing helper before it is reused for the new dataset.
            sPISQLiteHelper.close();
        }

        // A new access object wraps the shared helper and replaces the previous one.
        sPIMapReference.mPIReferenceAccess =
                new PIReferenceAccess(new PIReferenceDataset(sPISQLiteHelper));

        mIsLoaded = true;

        // This always returns true when it returns; exceptions propagate to the caller.
        return mIsLoaded;
    }

    /**
     * Sets the location and the maximum number of venues used by
     * {@link #getVenuesFromLastLocationBasedQuery()}.
     *
     * @param latLong          location to filter against
     * @param countCacheLimits maximum number of venues to return; no limit is kept if not positive
     */
    public void setLocationQueryParams(Location latLong, int countCacheLimits) {
        // A limit of 5 is stored as "5"; zero or a negative value clears the limit, so
        // getVenuesFromLastLocationBasedQuery then returns null.
        if (countCacheLimits > 0) {
            countOfFilteredVenues = String.valueOf(countCacheLimits);
        } else {
            countOfFilteredVenues = null;
        }

        // The location is stored whatever the count is.
        mLocation = latLong;
    }

    /**
     * Binds one PIReference delegate to one dataset, and every query passes that dataset along.
     */
    public static class PIReferenceAccess {

        private PIReference mDelegate;
        private PIReferenceDataset mPIReferenceDataset;

        public PIReferenceAccess(PIReferenceDataset referenceDataset) {
            if (referenceDataset == null) {
                throw new IllegalArgumentException("The PIReferenceDataset is null.");
            }
            // The delegate receives this access object.
            mDelegate = new PIReference(this);
            mPIReferenceDataset = referenceDataset;
        }

        public PIMapVenueSummaryDataCursor getVenueSummaries(Location location, String filterByCount) {
            return mDelegate.getVenueSummaries(mPIReferenceDataset, location, filterByCount);
        }

        public PIMapVenueSummaryDataCursor getVenueSummary(long rowid) {
            return mDelegate.getVenueSummary(mPIReferenceDataset, rowid);
        }

        public PIMapVenueSummaryDataCursor getVenueSummarySearchForName(String search) {
            return mDelegate.getVenueSummarySearchForName(mPIReferenceDataset, search);
        }

        public PIMapVenueSummaryDataCursor getVenueSummaryByVenueUUID(String venueUUID) {
            return mDelegate.getVenueSummaryByVenueUUID(mPIReferenceDataset, venueUUID);
        }

        public PIMapVenueSummaryDataCursor getVenueSummaryByStoreID(String venueStoreID) {
            return mDelegate.getVenueSummaryByStoreID(mPIReferenceDataset, venueStoreID);
        }
    }
}
