/*
 * Keeps one database handle for a file path, opening it read-write on demand and again after
 * close. Both methods hold the instance lock, so a close cannot interleave with an open.
 */
package com.torreria.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the venue reference database (the synced venue list) at a path, again after a close.
 */
public class PISQLiteHelper {

    private final String mPath;
    private SQLiteDatabase mDatabase;

    public PISQLiteHelper(String path) {
        mPath = path;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            // Without a create flag, the file must already exist at mPath.
            mDatabase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return mDatabase;
    }

    public synchronized void close() {
        if (mDatabase != null) {
            mDatabase.close();
            // Clearing the field makes the next getDatabase call open a fresh handle.
            mDatabase = null;
        }
    }
}
