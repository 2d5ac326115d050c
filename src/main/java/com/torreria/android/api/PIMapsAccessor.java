/*
 * The static entry point for apps. SimpleVenueLoader resolves one venue against the cached venue
 * list and loads it fully through PIMapsDataController. A load first syncs the venue list after
 * setting the id as the controller's venue query parameter. It then resolves the id, as a venue
 * uuid or a store id, against that list and syncs the whole venue by its uuid. Reads of the list
 * go through the shared PIMapReference under its lock. Failures report whether a cached copy can
 * still be used.
 */
package com.torreria.android.api;

import android.content.Context;

import com.torreria.content.feeds.DataControllerListener;
import com.torreria.content.feeds.FilteredVenuesListener;
import com.torreria.content.feeds.PIMapsDataController;
import com.torreria.dao.PIMapVenueSummaryDataCursor;
import com.torreria.net.url.URLBuilder;

import java.io.File;

/**
 * The SDK's entry to the venues: loads a venue into the local cache and hands it out.
 */
public final class PIMapsAccessor {

    private PIMapsAccessor() {
    }

    public enum FailureReason {
        /**
         * The server could not be reached or answered with an error.
         */
        NETWORK_ERROR,
        /**
         * The venue list has no venue for the id asked for.
         */
        VENUE_NOT_FOUND
    }

    /**
     * Told when a load has finished; hasFallback tells a failed load that a cached copy remains.
     */
    public abstract static class SimpleDataLoaderCallback {

        public abstract void dataUpdated();

        public abstract void dataUpdateFailed(FailureReason reason, Throwable t, boolean hasFallback);
    }

    /**
     * Loads one venue, asked for by venue uuid or store id: first its row of the venue list, then
     * the whole venue.
     */
    public static class SimpleVenueLoader {

        private final Context mContext;
        private final String mVenueID;
        private final PIMapsDataController mController;

        public SimpleVenueLoader(Context context, String venueID) {
            // Keeping the application context rather than the caller's context keeps the loader
            // from holding on to an activity.
            mContext = context.getApplicationContext();
            mVenueID = venueID;
            // URLBuilder is initialized here, before the controller is created or any request is
            // made.
            URLBuilder.init(mContext);
            mController = new PIMapsDataController(mContext);
        }

        /**
         * @return the venue when it is cached, else null
         */
        public PIMapVenue accessFromCache() {
            // Returns a venue only when the venue-list file exists, the id resolves in it, and the
            // controller reports that venue's database as cached.
            final File venueList = mController.getVenueListDatabase();
            if (venueList == null || !venueList.isFile()) {
                return null;
            }
            final PIMapReference reference = PIMapReference.getInstance(mContext);
            // Loading the dataset and looking up the venue happen under one lock on the shared
            // reference, so another thread cannot load a different list between the two steps.
            synchronized (reference) {
                reference.loadReferenceDataset(venueList);
                final PIMapVenue venue = reference.makeVenueInternal(mVenueID);
                return venue != null && mController.isCached(venue.getVenueUUID()) ? venue : null;
            }
        }

        /**
         * Tries the id as a venue uuid, then as a store id, and returns the uuid of the matching
         * row; for example, store id "1234" misses the first lookup, and the second returns that
         * venue's uuid.
         */
        private String findVenueUUID() {
            final File venueList = mController.getVenueListDatabase();
            if (venueList == null) {
                return null;
            }
            final PIMapReference reference = PIMapReference.getInstance(mContext);
            synchronized (reference) {
                reference.loadReferenceDataset(venueList);
                PIMapVenueSummaryDataCursor cursor = reference.getVenueByVenueUUID(mVenueID);
                if (cursor == null) {
                    cursor = reference.getVenueByStoreID(mVenueID);
                }
                if (cursor == null) {
                    return null;
                }
                // The cursor is closed in finally even when reading the row throws.
                try {
                    return cursor.getPIMapVenueSummary().id;
                } finally {
                    cursor.close();
                }
            }
        }

        /**
         * Syncs the venue's row of the venue list, then the venue; the callback is told on the main
         * looper.
         */
        public void loadOrUpdate(final SimpleDataLoaderCallback callback) {
            // The id must be set as the query parameter before the list update starts, because
            // that update is what the completion listener waits on.
            mController.setVenueIDQueryParams(mVenueID);
            // Only the completion listener below drives the load; this listener discards the
            // filtered count.
            mController.setFilteredVenuesListener(new FilteredVenuesListener() {
                @Override
                public void OnFilteredVenueListAvailable(int count) {
                }
            });
            mController.updateVenueList(new DataControllerListener() {
                @Override
                public void onDataUpdated() {
                    // Runs after the list sync, so the id is resolved against the freshly synced
                    // list and a store id can lead to its venue uuid.
                    final String venueUUID = findVenueUUID();
                    if (venueUUID == null) {
                        // No throwable exists for this case, so null is passed as the cause.
                        fail(callback, FailureReason.VENUE_NOT_FOUND, null);
                        return;
                    }
                    // The second step is keyed by the resolved uuid, never by the raw id the
                    // caller gave.
                    mController.updateVenueDeeply(venueUUID, new DataControllerListener() {
                        @Override
                        public void onDataUpdated() {
                            callback.dataUpdated();
                        }

                        @Override
                        public void onDataUpdateFailed(Throwable error) {
                            fail(callback, FailureReason.NETWORK_ERROR, error);
                        }
                    });
                }

                @Override
                public void onDataUpdateFailed(Throwable error) {
                    fail(callback, FailureReason.NETWORK_ERROR, error);
                }
            });
        }

        /**
         * hasFallback is computed when the failure happens, by re-checking the cache, so it
         * reflects the list as just synced; this takes the reference lock on the listener's
         * thread.
         */
        private void fail(SimpleDataLoaderCallback callback, FailureReason reason, Throwable error) {
            callback.dataUpdateFailed(reason, error, accessFromCache() != null);
        }
    }
}
