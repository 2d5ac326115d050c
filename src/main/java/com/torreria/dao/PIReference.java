/*
 * Runs queries on the venue_summary table of a dataset and wraps each result as a
 * PIMapVenueSummaryDataCursor. List queries return the cursor before its first row. Single
 * look-ups go through single, which asks for at most one row and either returns the cursor already
 * moved onto it or closes an empty result and returns null.
 */
package com.torreria.dao;

import android.database.Cursor;
import android.location.Location;

import com.torreria.android.api.PIMapReference;

/**
 * Queries on the venue list. A look-up of one venue returns null when there is none, otherwise a
 * cursor on its row.
 */
public class PIReference {

    private final PIMapReference.PIReferenceAccess mAccess;

    public PIReference(PIMapReference.PIReferenceAccess access) {
        mAccess = access;
    }

    /**
     * All venues, nearest to the location first when one is given, at most filterByCount of them
     * when that is given.
     */
    public PIMapVenueSummaryDataCursor getVenueSummaries(PIReferenceDataset dataset, Location location,
            String filterByCount) {
        // Parsing and reprinting keeps the LIMIT clause numeric: "007" becomes "7", and text that
        // is not an integer throws NumberFormatException before any query runs. A null count means
        // no LIMIT at all.
        final String limit = filterByCount != null ? String.valueOf(Integer.parseInt(filterByCount)) : "";
        Cursor c;
        if (location == null) {
            c = dataset.getDatabase().rawQuery("SELECT * FROM " + PIReferenceDataset.TABLE_VENUE_SUMMARY
                    + " ORDER BY venue_name" + (limit.length() > 0 ? " LIMIT " + limit : ""), null);
        } else {
            final String lat = String.valueOf(location.getLatitude());
            final String lng = String.valueOf(location.getLongitude());
            // Orders by the sum of squared latitude and longitude differences in degrees. From
            // 0,0, a venue at 1,2 scores 1 + 4 = 5 and so comes after a venue at 2,0, which scores
            // 4.
            c = dataset.getDatabase().rawQuery("SELECT * FROM " + PIReferenceDataset.TABLE_VENUE_SUMMARY
                    + " ORDER BY (latitude - ?) * (latitude - ?) + (longitude - ?) * (longitude - ?)"
                    + (limit.length() > 0 ? " LIMIT " + limit : ""), new String[] {lat, lat, lng, lng});
        }
        return PIMapVenueSummaryDataCursor.getInstance(c);
    }

    public PIMapVenueSummaryDataCursor getVenueSummary(PIReferenceDataset dataset, long rowid) {
        return single(dataset, "_id = ?", String.valueOf(rowid));
    }

    public PIMapVenueSummaryDataCursor getVenueSummarySearchForName(PIReferenceDataset dataset, String search) {
        // The surrounding % wildcards match the search text anywhere in the name, and the results
        // are sorted by name.
        final Cursor c = dataset.getDatabase().query(PIReferenceDataset.TABLE_VENUE_SUMMARY, null,
                "venue_name LIKE ?", new String[] {"%" + search + "%"}, null, null, "venue_name");
        return PIMapVenueSummaryDataCursor.getInstance(c);
    }

    public PIMapVenueSummaryDataCursor getVenueSummaryByVenueUUID(PIReferenceDataset dataset, String venueUUID) {
        return single(dataset, "venue_uuid = ?", venueUUID);
    }

    public PIMapVenueSummaryDataCursor getVenueSummaryByStoreID(PIReferenceDataset dataset, String storeID) {
        return single(dataset, "store_id = ?", storeID);
    }

    private static PIMapVenueSummaryDataCursor single(PIReferenceDataset dataset, String where, String arg) {
        final Cursor c = dataset.getDatabase().query(PIReferenceDataset.TABLE_VENUE_SUMMARY, null, where,
                new String[] {arg}, null, null, null, "1");
        // Moving to the first row both tests for a match and leaves the returned cursor on it. An
        // empty result is closed here because the caller only receives null.
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        return PIMapVenueSummaryDataCursor.getInstance(c);
    }
}
