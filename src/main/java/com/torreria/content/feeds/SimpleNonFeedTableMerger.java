package com.torreria.content.feeds;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torreria.utils.DbUtils;
import com.torreria.utils.Log;

/**
 * Implements a simple merge that replaces overlapping records from the main store using records 
 * from the patch store. No timestamps are compared when doing the overwrite.
 */
class SimpleNonFeedTableMerger {
    private static final String TAG = SimpleNonFeedTableMerger.class.getSimpleName();
    private final SQLiteContentProvider mMain;
    private final SQLiteContentProvider mDiffs;
    private final String mTable;
    private final String mRowidColumn;
    private final String [] mMergeByColumns;
    
    /**
     * @param main The main content provider
     * @param patch The patched content provider
     * @param table The table to merge
     * @param rowidColumn The name of the column that contains the row's ID field
     * @param mergeByColumns The name of the columns whose values must match to be considered an overlap
     */
    public SimpleNonFeedTableMerger(SQLiteContentProvider main, SQLiteContentProvider patch, String table, String rowidColumn, String[] mergeByColumns) {
        mMain = main;
        mDiffs = patch;
        mTable = table;
        mRowidColumn = rowidColumn;
        mMergeByColumns = mergeByColumns;
    }

    public void merge() {
        Log.i(TAG, "Starting non-feed merge of " + mTable + "...");
        SQLiteDatabase db = mMain.getDatabaseHelper().getWritableDatabase();
        // The whole merge is one transaction on the main database. If doMerge throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row written.
        db.beginTransaction();       // make the entire operation 1 transaction
        try {
            doMerge();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Performs the merge
     */
    private void doMerge() {
        // Same helper as in merge, so these writes join the transaction opened there.
        SQLiteDatabase main = mMain.getDatabaseHelper().getWritableDatabase();
        SQLiteDatabase patch = mDiffs.getDatabaseHelper().getReadableDatabase();
        
        Cursor c = patch.query(mTable, null, null, null, null, null, null);
        try {
            ContentValues cv = new ContentValues();
            long merged = 0;
            long failed = 0;
            while (c.moveToNext()) {
                // Cleared for each row so columns from the previous record cannot carry over.
                cv.clear();
                DbUtils.mapToValues(c, cv);
                // Make sure our unique ID for this record isn't set
                cv.remove(mRowidColumn);
                
                // Do the merge using the given values and columns
                long result = DbUtils.dbReplaceOrThrow(main, mTable, mRowidColumn, mMergeByColumns, cv);
                // A non-positive result is only counted as failed; it does not stop the loop or
                // the transaction.
                if (result > 0) {
                    merged++;
                } else {
                    failed++;
                }
            }
            Log.i(TAG, "Successfully merged " + merged + " records" + " (" + failed + " failed)");
        } finally {
            c.close();
        }
    }
}
