/*
 * A provider bound to one venue-list file through its own helper; mIsServerDiffs only records
 * which of the two roles this instance plays.
 */
package com.torreria.content.feeds;

import java.io.File;

/**
 * The venue-list database, or the server-diffs copy a sync fetches into.
 */
class VenueListProvider extends SQLiteContentProvider {

    private final VenueListSQLiteOpenHelper mHelper;
    final boolean mIsServerDiffs;

    VenueListProvider(File dbFile, boolean isServerDiffs) {
        mHelper = new VenueListSQLiteOpenHelper(dbFile);
        mIsServerDiffs = isServerDiffs;
    }

    @Override
    protected SDCardSQLiteOpenHelper getDatabaseHelper() {
        return mHelper;
    }
}
