/*
 * Stores timed operations in a private SQLite table through an anonymous SQLiteOpenHelper built in
 * the constructor. Callers open() first, then call insertOperation any number of times, then
 * close(); the open database handle is the state these share. Each row is stamped with the current
 * wall-clock time in milliseconds.
 */
package com.mitetia.mobileReplay.perfLog;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;

import java.sql.SQLException;

/**
 * Keeps performance records in the app's "replayPerfLog" SQLite database, one row per timed
 * operation.
 */
public class PerfLoggerImpl implements PerfLogRepository {

    private static final String TABLE = "operations";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    @Inject
    public PerfLoggerImpl(Application application) {
        // Version 1 with an empty upgrade step, so onCreate runs only when the database file does
        // not exist yet.
        helper = new SQLiteOpenHelper(application, "replayPerfLog", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL("create table " + TABLE + " (id integer primary key autoincrement, "
                        + "session_id text, operation_type text, duration integer, created integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public void open() throws SQLException {
        try {
            // Creates the file and table on first use. The unchecked SQLiteException is rewrapped
            // as the checked java.sql.SQLException that open declares.
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public void insertOperation(String sessionId, String operationType, long duration) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("operation_type", operationType);
        values.put("duration", duration);
        values.put("created", System.currentTimeMillis());
        // Requires open(), because db is null before it and after close(). Android's insert
        // reports failure by returning -1, and that result is dropped here.
        db.insert(TABLE, null, values);
    }

    @Override
    public void close() {
        helper.close();
        // A later open() reopens the same file.
        db = null;
    }
}
