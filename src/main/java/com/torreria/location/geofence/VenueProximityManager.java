/*
 * Tracks the venue nearest the device for proximity data. startService takes the newest last-known
 * location and has a PIMapsDataController sync up to MAX_VENUES venues within RADIUS_KM of it. On
 * success, onVenuesSynced opens the synced venue list, keeps its first row and hands it to
 * URLBuilder. Every entry point is static synchronized, so all of them share the class lock that
 * guards the running flag and the nearest venue.
 */
package com.torreria.location.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.torreria.android.api.PIMapReference;
import com.torreria.content.feeds.DataControllerListener;
import com.torreria.content.feeds.FilteredVenuesListener;
import com.torreria.content.feeds.PIMapsDataController;
import com.torreria.dao.PIMapVenueSummaryDataCursor;
import com.torreria.dao.PIReferenceDataset;
import com.torreria.dao.PISQLiteHelper;
import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.net.url.URLBuilder;

import java.io.File;

/**
 * Finds the venue nearest to the device: syncs the venues around the device's last known position
 * and keeps the nearest one, which the SDK's analytics then carry.
 */
public final class VenueProximityManager {

    static final int MAX_VENUES = 5;
    static final int RADIUS_KM = 50;

    private static boolean sRunning;
    private static Venue sNearestVenue;

    private VenueProximityManager() {
    }

    public static synchronized void startService(Context context) {
        final Context app = context.getApplicationContext();
        // The flag is set before the location check, so the service counts as running even when no
        // location is known and nothing gets synced.
        sRunning = true;
        URLBuilder.init(app);
        final Location location = lastKnownLocation(app);
        if (location == null) {
            return;
        }
        final PIMapsDataController controller = new PIMapsDataController(app);
        controller.setLocationQueryParams(location, MAX_VENUES, RADIUS_KM);
        controller.setFilteredVenuesListener(new FilteredVenuesListener() {
            @Override
            public void OnFilteredVenueListAvailable(int count) {
            }
        });
        // A failed update is ignored, which leaves any previously found nearest venue in place.
        controller.updateVenueList(new DataControllerListener() {
            @Override
            public void onDataUpdated() {
                onVenuesSynced(controller, location);
            }

            @Override
            public void onDataUpdateFailed(Throwable error) {
            }
        });
    }

    public static synchronized void stopService(Context context) {
        sRunning = false;
    }

    /**
     * The venue found nearest to the device, or null before one is found.
     */
    public static synchronized Venue getNearestVenue() {
        return sNearestVenue;
    }

    static synchronized void onVenuesSynced(PIMapsDataController controller, Location location) {
        // A sync that finishes after stopService has been called is discarded.
        if (!sRunning) {
            return;
        }
        final File venueList = controller.getVenueListDatabase();
        if (venueList == null) {
            return;
        }
        // Opens its own helper on the synced file and closes it in the finally block, so no
        // database handle outlives this call.
        final PISQLiteHelper helper = new PISQLiteHelper(venueList.getPath());
        try {
            final PIMapVenueSummaryDataCursor cursor = new PIMapReference.PIReferenceAccess(
                    new PIReferenceDataset(helper)).getVenueSummaries(location, null);
            try {
                // Only the first row is used, so the cursor's ordering decides which venue counts
                // as nearest. An empty list leaves sNearestVenue unchanged.
                if (cursor.moveToFirst()) {
                    sNearestVenue = cursor.getPIMapVenueSummary();
                    URLBuilder.setProximityData(location, sNearestVenue.id);
                }
            } finally {
                cursor.close();
            }
        } finally {
            helper.close();
        }
    }

    private static Location lastKnownLocation(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers. The fix with the latest time wins,
            // so a network fix taken 60 seconds after a GPS fix is chosen over it.
            for (String provider : manager.getProviders(true)) {
                final Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission these calls throw SecurityException, which is treated as
            // having no location.
            return null;
        }
        return best;
    }
}
