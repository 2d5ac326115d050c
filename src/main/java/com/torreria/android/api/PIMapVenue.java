/*
 * Wraps one venue summary and opens that venue's cached SQLite file read-only, on first need, to
 * serve its zones and places. The handle is reopened if it has been closed. Every query returns
 * null instead of a cursor while the file is absent. Zones are read once through a cursor and kept
 * as an unmodifiable list, which both zone lookups scan.
 */
package com.torreria.android.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torreria.content.feeds.PIMapsDataController;
import com.torreria.dao.PIMapPlaceDataCursor;
import com.torreria.dao.PIMapZoneDataCursor;
import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.maps.PIMapVenueZone;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A venue of the venue list, read from its cached venue database.
 */
public class PIMapVenue {

    private final Venue mSummary;
    private final File mDatabaseFile;
    private SQLiteDatabase mDatabase;
    private List<PIMapVenueZone> mZones;

    public PIMapVenue(Context context, Venue summary) {
        mSummary = summary;
        // The file path is resolved once here; whether the file exists is checked only when the
        // database is opened.
        mDatabaseFile = new PIMapsDataController(context).getVenueDatabase(summary.id);
    }

    public String getVenueUUID() {
        return mSummary.id;
    }

    public String getStoreID() {
        return mSummary.storeId;
    }

    public String getName() {
        return mSummary.name;
    }

    public Venue getSummary() {
        return mSummary;
    }

    /**
     * Synchronized so concurrent callers share one handle; returns null while the venue file is
     * absent, and each query passes that on as a null cursor.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            if (!mDatabaseFile.isFile()) {
                return null;
            }
            mDatabase = SQLiteDatabase.openDatabase(mDatabaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
        return mDatabase;
    }

    /**
     * The venue's zones in display order; the caller closes the cursor. Null when the venue is not
     * cached.
     */
    public PIMapZoneDataCursor getVenueZones() {
        final SQLiteDatabase db = getDatabase();
        return db == null ? null : PIMapZoneDataCursor.getInstance(db.rawQuery(PIMapZoneDataCursor.QUERY, null));
    }

    /**
     * The venue's zones in display order.
     */
    public synchronized List<PIMapVenueZone> getZones() {
        // Built once per instance, so a later sync of the venue file is not seen by this list;
        // when the venue is not cached, the empty list is stored and stays empty.
        if (mZones == null) {
            final List<PIMapVenueZone> zones = new ArrayList<PIMapVenueZone>();
            final PIMapZoneDataCursor cursor = getVenueZones();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        zones.add(cursor.getPIMapVenueZone());
                    }
                } finally {
                    // Closed in finally, so a failing row read does not leave the cursor open.
                    cursor.close();
                }
            }
            // Stored unmodifiable, so callers cannot change the list every later call returns.
            mZones = Collections.unmodifiableList(zones);
        }
        return mZones;
    }

    /**
     * A linear scan of the cached list that returns the first zone with that index, or null.
     */
    public PIMapVenueZone getZone(int zoneIndex) {
        for (PIMapVenueZone zone : getZones()) {
            if (zone.getZoneIndex() == zoneIndex) {
                return zone;
            }
        }
        return null;
    }

    /**
     * The zone's uuid is compared by equals with the argument, so a null zoneUUID matches nothing
     * and returns null.
     */
    public PIMapVenueZone getZone(String zoneUUID) {
        for (PIMapVenueZone zone : getZones()) {
            if (zone.getZoneUUID().equals(zoneUUID)) {
                return zone;
            }
        }
        return null;
    }

    public PIMapPlaceDataCursor getAllMapPlaces() {
        final SQLiteDatabase db = getDatabase();
        return db == null ? null : PIMapPlaceDataCursor.getInstance(
                db.rawQuery(PIMapPlaceDataCursor.QUERY + " ORDER BY p.name", null));
    }

    /**
     * The name is wrapped in % wildcards and bound as an argument; SQLite's LIKE ignores ASCII
     * case, so "caf" matches "Cafe", and any % or _ inside name also acts as a wildcard.
     */
    public PIMapPlaceDataCursor getMapPlaceSearchForName(String name) {
        final SQLiteDatabase db = getDatabase();
        return db == null ? null : PIMapPlaceDataCursor.getInstance(db.rawQuery(
                PIMapPlaceDataCursor.QUERY + " WHERE p.name LIKE ? ORDER BY p.name", new String[] {"%" + name + "%"}));
    }
}
