/*
 * Opens one database file on demand and caches the handle until close. On open, a stored version
 * below the target runs onCreate (for version 0) or onUpgrade inside a transaction, then records
 * the target version. Because of the transaction, a create or upgrade that fails leaves the stored
 * version unchanged, so the next open tries again.
 */
package com.torreria.content.feeds;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Keeps a database at a file path of its own (not in the app's database folder) at a schema
 * version. A file written by a newer version is opened as it is.
 */
abstract class SDCardSQLiteOpenHelper {

    private final File mFile;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mVersion;
    private SQLiteDatabase mDatabase;

    SDCardSQLiteOpenHelper(File file, SQLiteDatabase.CursorFactory factory, int version) {
        mFile = file;
        mFactory = factory;
        mVersion = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        final File parent = mFile.getParentFile();
        // Missing parent folders are created first, because opening the file does not create them.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mFile, mFactory);
        final int version = db.getVersion();
        if (version < mVersion) {
            db.beginTransaction();
            try {
                // For example, a new file reads version 0 and gets onCreate; a file at version 1
                // with target 2 gets onUpgrade(db, 1, 2).
                if (version == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, version, mVersion);
                }
                db.setVersion(mVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        mDatabase = db;
        return db;
    }

    /**
     * Reads share the single writable handle; there is no read-only mode.
     */
    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    /**
     * After close, the next get reopens the file and repeats the version check.
     */
    public synchronized void close() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
