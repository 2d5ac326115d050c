/*
 * Creates the venue_summary table and keeps the file at schema version 1.
 */
package com.torreria.content.feeds;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The venue-list database: one row a venue.
 */
class VenueListSQLiteOpenHelper extends SDCardSQLiteOpenHelper {

    /**
     * The columns from entry_id through server_action are those the base feed-entry serializer
     * writes; the later columns hold the venue fields.
     */
    private static final String VENUE_SUMMARY_SCHEMA = "CREATE TABLE IF NOT EXISTS venue_summary ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, entry_id CHAR(32), created_date INTEGER,"
            + " modified_date INTEGER, etag VARCHAR(64), server_action VARCHAR(32), venue_uuid CHAR(32) NOT NULL,"
            + " venue_name VARCHAR(255), venue_type_id INTEGER, description TEXT, latitude REAL, longitude REAL,"
            + " phone_number VARCHAR(32), store_id VARCHAR(32), geofence INTEGER, distance INTEGER)";

    VenueListSQLiteOpenHelper(File file) {
        super(file, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VENUE_SUMMARY_SCHEMA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade re-runs the same CREATE TABLE IF NOT EXISTS, which only adds the table when it
        // is absent and leaves the existing columns as they are.
        db.execSQL(VENUE_SUMMARY_SCHEMA);
    }
}
