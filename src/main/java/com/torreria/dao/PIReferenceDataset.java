/*
 * Gives this package's queries the venue_summary table name and the helper's database, fetched
 * anew on each call so a closed handle is reopened.
 */
package com.torreria.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * The venue list a {@link PIReference} reads from.
 */
public class PIReferenceDataset {

    static final String TABLE_VENUE_SUMMARY = "venue_summary";

    private final PISQLiteHelper mHelper;

    public PIReferenceDataset(PISQLiteHelper helper) {
        mHelper = helper;
    }

    SQLiteDatabase getDatabase() {
        return mHelper.getDatabase();
    }
}
