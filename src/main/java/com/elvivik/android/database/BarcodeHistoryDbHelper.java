/*
 * Keeps its own SQLite file holding one table of scan records, each with an integer key, title,
 * tcin text and an integer timestamp. SQLiteOpenHelper calls onCreate the first time the file is
 * opened and onUpgrade when DB_VERSION is raised. The upgrade drops the table and recreates it, so
 * every stored scan is lost.
 */
package com.elvivik.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class used to manage the Barcode Scan History queries.
 */
public final class BarcodeHistoryDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "target_barcode_scanner_history.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "target_scan_history";
    /**
     * Column names are public so callers can name the columns without repeating the literals.
     */
    public static final String ID_COL = "id"; // integer
    public static final String TCIN_COL = "tcin"; // text
    public static final String TITLE_COL = "title"; // text
    public static final String TIMESTAMP_COL = "timestamp"; // integer

    public BarcodeHistoryDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqliteDatabase) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(TABLE_NAME);
        sb.append(" (");
        sb.append(ID_COL);
        sb.append(" INTEGER PRIMARY KEY, ");
        sb.append(TITLE_COL);
        sb.append(" TEXT, ");
        sb.append(TCIN_COL);
        sb.append(" TEXT, ");
        sb.append(TIMESTAMP_COL);
        sb.append(" INTEGER");
        sb.append(");");
        sqliteDatabase.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqliteDatabase, final int oldVersion, final int newVersion) {
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqliteDatabase);
    }
}
