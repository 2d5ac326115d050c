/*
 * Opens the "GmDb" SQLite database at version 5 through SQLiteOpenHelper and creates the Events
 * table on first use. On a version change, the upgrade drops any EventsBKP table, renames Events
 * to EventsBKP and creates a fresh Events table. Old rows are set aside rather than migrated. Each
 * step logs its failure and the upgrade continues.
 */
package com.elnetec.uem.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class EventDatabaseHelper extends SQLiteOpenHelper {
  /**
   * Database creation sql statement
   */
  private static final String DATABASE_CREATE =
      "create table Events (Id integer primary key autoincrement, Sess integer not null,"
          + "Obcv string not null,Oa string not null,Cts integer not null);";
  private static final String TAG = "GmDEvent";
  private static final String DBNAME = "GmDb";
  private static final int DBVERSION = 5;
  private static final String DBTBLOLD = "EventsBKP";
  private static final String DATABASE_MOVE = "ALTER TABLE Events RENAME TO "
      + DBTBLOLD;
  private static final String DATABASE_DROP =
      "DROP TABLE IF EXISTS EventsBKP";

  EventDatabaseHelper(Context context) {
    super(context, DBNAME, null, DBVERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    if (SessionConfig.DEBUG) {
      Log.d(TAG, "D00onCreate " + DATABASE_CREATE);
    }
    db.execSQL(DATABASE_CREATE);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (SessionConfig.DEBUG) {
      Log.w(
          TAG,
          "Upgrading Db.Table(" + DBNAME + "." + "Events)"
              + " from version " + oldVersion + " to "
              + newVersion);
    }
    try {
      db.execSQL(DATABASE_DROP);
    } catch (SQLiteException e) {
      Log.e(TAG, "" + DATABASE_DROP + "failed:", e);
    }
    try {
      // The drop has to come first, because the rename fails while an EventsBKP table exists.
      db.execSQL(DATABASE_MOVE);
    } catch (SQLiteException e) {
      Log.e(TAG, "" + DATABASE_MOVE + "failed:", e);
    }
    try {
      // If the rename failed, Events still exists, so creating it fails and is only logged,
      // leaving the old table in use.
      onCreate(db);
    } catch (SQLiteException e) {
      Log.e(TAG, "" + DATABASE_CREATE + "failed:", e);
    }
  }
}
