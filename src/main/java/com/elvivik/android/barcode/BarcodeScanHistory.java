/*
 * Keeps the list of scanned products in a local SQLite table with TCIN, title and timestamp
 * columns. Adding a scan deletes any earlier row for that TCIN and inserts a fresh one, so a
 * product appears once, at the top. Reads return the rows newest first, and trimming keeps only
 * the MAX_ITEMS newest; adding never trims by itself. Each method opens the database and closes it
 * again before returning.
 */
package com.elvivik.android.barcode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.database.BarcodeHistoryDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The barcode scan history kept in the scanner's local database: one row a scanned product (a
 * product scanned again moves to the top), newest first, at most MAX_ITEMS rows after a trim.
 */
public class BarcodeScanHistory {

    /** Rows kept by trimHistory. */
    public static final int MAX_ITEMS = 50;

    /**
     * Owns the database; every method gets a connection from it and closes that connection in a
     * finally block, even when the call fails.
     */
    private final BarcodeHistoryDbHelper mDbHelper;

    public BarcodeScanHistory(final Context context) {
        mDbHelper = new BarcodeHistoryDbHelper(context);
    }

    /**
     * Records a scanned product now. A product already in the history is replaced, so it appears
     * once, at the top.
     */
    public void addHistoryItem(final IBarcodeScanItemData item) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // Deleting first and then inserting gives the product a new row with the current
            // timestamp, which moves it to the top instead of updating its old position.
            db.delete(BarcodeHistoryDbHelper.TABLE_NAME, BarcodeHistoryDbHelper.TCIN_COL + " = ?",
                    new String[] { item.getTcin() });
            final ContentValues values = new ContentValues();
            values.put(BarcodeHistoryDbHelper.TCIN_COL, item.getTcin());
            values.put(BarcodeHistoryDbHelper.TITLE_COL, item.getTitle());
            // Milliseconds since the epoch; this column decides the order used for reading and
            // trimming.
            values.put(BarcodeHistoryDbHelper.TIMESTAMP_COL, System.currentTimeMillis());
            db.insert(BarcodeHistoryDbHelper.TABLE_NAME, null, values);
        } finally {
            db.close();
        }
    }

    /**
     * The recorded products, most recent first.
     */
    public List<IBarcodeScanItemData> buildHistoryItems() {
        final List<IBarcodeScanItemData> items = new ArrayList<IBarcodeScanItemData>();
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Only TCIN and title are read; the timestamp serves for ordering alone.
            cursor = db.query(BarcodeHistoryDbHelper.TABLE_NAME,
                    new String[] { BarcodeHistoryDbHelper.TCIN_COL, BarcodeHistoryDbHelper.TITLE_COL }, null, null,
                    null, null, orderNewestFirst());
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the projection order above: TCIN, then title.
                items.add(new BarcodeHistoryItem(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // The cursor is still null if the query itself threw, so it is closed only when it
            // exists.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return items;
    }

    /**
     * Drops all but the MAX_ITEMS most recent rows.
     */
    public void trimHistory() {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // The subquery picks the ids of the MAX_ITEMS newest rows, and every other row is
            // deleted. With 53 rows, the 3 oldest go; with 50 or fewer rows, nothing changes.
            db.delete(BarcodeHistoryDbHelper.TABLE_NAME, BarcodeHistoryDbHelper.ID_COL + " NOT IN (SELECT "
                    + BarcodeHistoryDbHelper.ID_COL + " FROM " + BarcodeHistoryDbHelper.TABLE_NAME + " ORDER BY "
                    + orderNewestFirst() + " LIMIT ?)", new String[] { Integer.toString(MAX_ITEMS) });
        } finally {
            db.close();
        }
    }

    /**
     * Rows with the same millisecond timestamp are ordered by the larger id first, so the order
     * stays stable between reads and the trim.
     */
    private static String orderNewestFirst() {
        return BarcodeHistoryDbHelper.TIMESTAMP_COL + " DESC, " + BarcodeHistoryDbHelper.ID_COL + " DESC";
    }
}
