/*
 * Keeps a single row whose timestamp marks when the store was first set up on this device.
 * Construction opens the helper and looks up the row with id 1. When that row is absent, it clears
 * all application preferences and then inserts a row stamped with the current time. Finding that
 * row later relies on the first insert into an empty INTEGER PRIMARY KEY table being assigned id
 * 1.
 */
package com.elvivik.android.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvivik.android.TargetApplication;

import java.util.Date;

public class DatabaseManager {
    
    private static final String LOG_TAG = "DatabaseManager";
    
    private static final String TABLE_NAME = "TargetDb";
    private static final String ID = "id";
    private static final String TIMESTAMP = "timestamp";
    
    /**
     * Sentinel from getLastGenerated when the row is missing or the query fails.
     */
    private static final int INVALID_TIMESTAMP = -1;
    
    /*
     * Database wrapper
     */
    private DatabaseHelper db;
    
    public DatabaseManager() {
        
        setupDb();
    }
    
    
    
    
    private void setupDb() {
        
        db = new DatabaseHelper(TargetApplication.getInstance());
        
        long lastGen = getLastGenerated();
        // A query error also yields the sentinel, so a failed read here clears preferences too.
        if (lastGen == INVALID_TIMESTAMP) {
            // First time running on this device, clear preferences and just add row
            TargetApplication.getInstance().removeAllPreferences();
            
            // Add row
            addRow();
        }
        
    }

    
    
    private void addRow() {
        long generatedTimeMillis = (new Date()).getTime();
        
        ContentValues values = new ContentValues();
        values.put(TIMESTAMP, generatedTimeMillis);
        
        SQLiteDatabase writableDb;
        // If the database cannot be opened, the insert is skipped. The next construction then sees
        // no row and takes the first-run path again.
        try {
            writableDb = db.getWritableDatabase();
        } catch (Throwable t) {
            Log.e(LOG_TAG, "Unable to get writable database", t);
            return;
        }
        
        try {
            long rowId = writableDb.insertOrThrow(TABLE_NAME, null /* nullColumnHack */, values);
            if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                Log.d(LOG_TAG, "Inserted row " + rowId);
        } catch (Throwable t) {
            Log.d(LOG_TAG, "Exception writing to DB ");
        }
    }

    private long getLastGenerated() {

        SQLiteDatabase readableDb = null;
        Cursor c = null;
        try {
            readableDb = db.getWritableDatabase();

            String whereClause = ID + " = ?";
            String orderBy = null;
            // Selects only the timestamp column of the row whose id is bound to "1".
            c = readableDb.query(TABLE_NAME, new String[] { TIMESTAMP }, whereClause, new String[] { "1" }, null,
                    null, orderBy);

            long lastGenerated;
            if (c.moveToFirst() && c.getCount() > 0) {
                lastGenerated = c.getLong(0);
                return lastGenerated;

            }
        } catch (Throwable t) {
            Log.e(LOG_TAG, "Unexpected sql error", t);
        } finally {
            
            // Closing in finally covers the early return inside try as well as the exception path.
            if (c != null)
                c.close();
        }
        return INVALID_TIMESTAMP;
    }
    
    
    
    

}
