package com.elnetec.uem.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

/**
 * <p>
 * This database creates store the events to a database after the event is complete to persist it
 *
 */
public class EventDatabase {

  private static final String DATABASE_CREATE =
      "create table Events (Id integer primary key autoincrement, Sess integer not null,"
          + "Obcv string not null,Oa string not null,Cts integer not null);";

  /**
   * These names must match the columns in EventDatabaseHelper's create statement.
   */
  protected static final String DBKEYID = "Id";
  protected static final String DBSESID = "Sess";
  protected static final String DBOBCV = "Obcv";
  protected static final String DBOA = "Oa";
  protected static final String DBCDATE = "Cts";

  private static final String DBNAME = "GmDb";
  private static final int DBVERSION = 5;
  private static final String DBTBL = "Events";
  private static final String TAG = "GmDEvent";
  private final Context mContext;
  private EventDatabaseHelper mDbHelper;
  private SQLiteDatabase mDb;

  /**
   * Constructor - takes the context to allow the database to be opened/created
   *
   * @param ctx
   *          the Context within which to work
   */
  protected EventDatabase(Context ctx) {
    if (SessionConfig.DEBUG) {
      logD(TAG, "D01constructor");
    }
    this.mContext = ctx;
  }

  /**
   * Open the events database. If it cannot be opened, try to create a new instance of the database.
   *
   * @return this (self reference, allowing this to be chained in an initialization call)
   */
  protected EventDatabase open() {
    if (SessionConfig.DEBUG) {
      logD(TAG, "D02open");
    }
    mDbHelper = new EventDatabaseHelper(mContext);
    // Creates the database on first use, runs onUpgrade when the stored version is older, and
    // throws SQLiteException if it cannot open. open() must be called before any other method,
    // because mDb and mDbHelper are null until then.
    mDb = mDbHelper.getWritableDatabase();
    return this;
  }

  /**
   * Closes the database helper.
   */
  protected void close() {
    if (SessionConfig.DEBUG) {
      logD(TAG, "D03close");
    }
    mDbHelper.close();
  }

  /**
   * Counts the rows of the events table.
   *
   * @return number of rows, 0 if the count failed
   */
  protected int cleanupEventsRowCnt() {
    int noldevents = 0;
    try {
      // The long count is narrowed to int. 0 is also returned when the query fails.
      noldevents =
          (int) mDb
              .compileStatement("select count(*) from " + DBTBL)
              .simpleQueryForLong();
      if (SessionConfig.DEBUG) {
        logD(
            TAG, "D10cleanupEventsRowCnt Rows Left:" + noldevents);
      }
    } catch (IllegalStateException e) {
      Log.e(TAG, "cleanupEventsRowCnt failed: " + e);
    }

    return (noldevents);
  }

  /**
   * All rows of the sessions that have a row older than the given date are removed from the Db.
   *
   * @param cleanupEventsDate
   * @return number of rows deleted, -1 if the delete failed.
   */
  protected int cleanupEventsDate(long cleanupEventsDate) {

    int norows = -1;
    if (SessionConfig.DEBUG) {
      logD(TAG, "D04cleanupEvents Date:" + cleanupEventsDate);
    }
    // Cts is stored in seconds (see createEvents), so the date must be in seconds too. Because Cts
    // has integer affinity, the quoted literal is compared as a number. Every row of any session
    // with at least one older row is deleted: for a session with rows at 100 and 500 and a date of
    // 200, both rows go.
    String where = DBSESID + " in (select " + DBSESID
        + " from " + DBTBL + " where ("
        + DBCDATE + " < \"" + cleanupEventsDate + "\") group by " + DBSESID
        + " )";
    if (SessionConfig.DEBUG) {
      logD(TAG, "D05cleanupEvents where:" + where);
    }
    try {
      norows = mDb.delete(DBTBL, where, null);
    } catch (SQLiteException e) {
      Log.e(TAG, "cleanupEvents where:" + where + "failedSQLiteEx:", e);
    } catch (IllegalStateException e) {
      Log.e(TAG, "cleanupEvents where:" + where + "failedIllegalStateEx:", e);
    }
    if (SessionConfig.DEBUG) {
      logD(TAG, "D06cleanupEvents After purge Rows Deleted:" + norows);
    }

    return (norows);
  }

  /**
   * All rows of the session of the row with the given id are removed from the Db.
   *
   * @param cleanupEventsId
   */
  protected void cleanupEventsId(long cleanupEventsId) {

    if (SessionConfig.DEBUG) {
      logD(TAG, "D07cleanupEvents");
    }
    // Removes the whole session that owns this row, not only the row. An unknown id deletes
    // nothing.
    String where = DBSESID + " in (select " + DBSESID
        + " from " + DBTBL + " where ("
        + DBKEYID + " =" + cleanupEventsId + ") group by " + DBSESID
        + " )";
    int norows = 0;
    if (SessionConfig.DEBUG) {
      logD(TAG, "D08cleanupEvents where:" + where);
    }
    try {
      norows = mDb.delete(DBTBL, where, null);
    } catch (SQLiteException e) {
      Log.e(TAG, "cleanupEvents where:" + where + "failed:", e);
      norows = -1;
    }
    if (SessionConfig.DEBUG) {
      logD(TAG, "D09cleanupEvents After purge Rows Deleted:" + norows);
    }

  }

  /**
   * Create a new event if it can
   *
   * @param sObcv
   *          ocvb
   * @param sOa
   *          oa (beacon)
   * @return rowId or -1 if failed
   */
  protected long createEvents(String sObcv, String sOa, Long sesId) {

    if (SessionConfig.DEBUG) {
      logD(TAG, "D11createEvents sObcv:" + sObcv + " sOa:" + sOa);
    }
    // Seconds since the epoch, unlike the millisecond crash timestamps.
    Long datex = System.currentTimeMillis() / 1000;
    ContentValues initialValues = new ContentValues();
    initialValues.put(DBSESID, sesId);
    initialValues.put(DBOBCV, sObcv);
    initialValues.put(DBOA, sOa);
    initialValues.put(DBCDATE, datex);
    // SQLiteDatabase.insert returns -1 when the row cannot be inserted, for example when a
    // not-null column gets null.
    return mDb.insert(DBTBL, null, initialValues);
  }

  /**
   * Delete the event with the given rowId
   *
   * @param rowId
   *          of the event table row to delete
   * @return true if deleted, false otherwise
   */
  protected boolean deleteEvents(long rowId) {

    if (SessionConfig.DEBUG) {
      logD(TAG, "D12deleteEvents rowId:" + rowId);
    }
    return mDb.delete(DBTBL, DBKEYID + "=" + rowId, null) > 0;
  }

  /**
   * Delete all the events in the table
   */
  protected boolean deleteEvents() {

    if (SessionConfig.DEBUG) {
      logD(TAG, "D13deleteEvents");
    }

    return mDb.delete(DBTBL, null, null) > 0;
  }

  /**
   * Update the event using the details provided. The event to be updated is specified using the
   * rowId, and it is altered to use the Beacon values passed in
   *
   * @param rowId
   *          of note to update
   * @param sObcv
   *          value to set ocvb in table to
   * @param sOa
   *          value to set oa in table to
   * @return true if the note was successfully updated, false otherwise
   */
  protected boolean updateEvents(long rowId, String sObcv, String sOa) {

    if (SessionConfig.DEBUG) {
      logD(TAG, "D14updateEvents rowId:" + rowId + " sObcv:" + sObcv
          + " sOa:" + sOa);
    }
    ContentValues args = new ContentValues();
    args.put(DBOBCV, sObcv);
    args.put(DBOA, sOa);
    return mDb.update(DBTBL, args, DBKEYID + "=" + rowId, null) > 0;
  }

  /**
   * Return a String[] containing a obcv oa pair of the row with the given rowId.
   *
   * @param rowId
   *          id of row to retrieve from event table
   * @return String[] containing a obcv oa pair, null if no cursor was returned
   */
  protected String[] fetchEventsData(long rowId) {

    String[] sRowData = null;
    if (SessionConfig.DEBUG) {
      logD(TAG, "D15fetchEventsEventData");
    }

    // The cursor is closed here. Null is returned only if the query itself returns no cursor.
    Cursor mCursor =
        mDb.query(true, DBTBL, new String[] {
            DBOBCV, DBOA
        }, DBKEYID + "="
            + rowId, null, null, null, null, null);
    if (mCursor != null) {
      mCursor.moveToFirst();
      int iOrdObcv = mCursor.getColumnIndexOrThrow(DBOBCV);
      int iOrdOa = mCursor.getColumnIndexOrThrow(DBOA);

      String sObcv = mCursor.getString(iOrdObcv);
      String sOa = mCursor.getString(iOrdOa);

      mCursor.close();
      sRowData = new String[] {
          sObcv, sOa
      };
    }
    return sRowData;
  }

  /**
   * Return a Cursor over the list of events in the database
   *
   * @return Cursor over all Events (via row id)
   */
  protected Cursor fetchEvents() {

    if (SessionConfig.DEBUG) {
      logD(TAG, "D16fetchEvents");
    }
    // Positioned on the first row. The caller owns the cursor and must close it.
    Cursor mCursor =
        mDb.query(true, DBTBL, new String[] {
            DBKEYID, DBSESID, DBOBCV, DBOA, DBCDATE
        }, null,
            null, null, null, null, null);
    if (mCursor != null) {
      mCursor.moveToFirst();
    }
    return mCursor;
  }

  /**
   * msg must be at least three characters long, or substring throws. For example, "D02open" on
   * thread 12 is logged as "D02.12 open".
   */
  protected void logD(String tag, String msg) {

    // inserts the thread id after the three-character message prefix
    String threadInfix = String.format(".%d ", Long.valueOf(Thread.currentThread().getId()));
    Log.d(tag, msg.substring(0, 3) + threadInfix
        + msg.substring(3));
  }

}
