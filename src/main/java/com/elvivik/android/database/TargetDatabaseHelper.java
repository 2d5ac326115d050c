/*
 * Opens the main app database file at schema version 4 through one process-wide helper instance.
 * On a new install onCreate builds all six tables in one transaction. On an existing file,
 * onUpgrade runs, in ascending order, each versioned step whose boundary lies between the old and
 * the new version. Those steps drop the tables they replace, so data in those tables is lost on
 * upgrade. AppLocalDataStore reads and writes these tables through getInstance.
 */
package com.elvivik.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvivik.android.util.LogUtils;

public class TargetDatabaseHelper extends SQLiteOpenHelper {

    private static TargetDatabaseHelper mInstance = null;

    /**
     * @param context caller context; its application context is used
     * @return the single instance of this class
     */
    public static synchronized TargetDatabaseHelper getInstance(final Context context) {
        // synchronized keeps two threads from each building a helper; keeping the application
        // context means the singleton does not hold on to an activity.
        if (mInstance == null) {
            mInstance = new TargetDatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Private constructor for static initialization
     *
     * @param context caller context
     */
    private TargetDatabaseHelper(final Context context) {
        // Must match the file name and version that AppLocalDataStore declares; raising the 4 is
        // what triggers onUpgrade.
        super(context, "target7.db", null, 4);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        LogUtils.LOGD(AppLocalDataStore.TAG, "onCreate");

        sqLiteDatabase.beginTransaction();
        try {

            // IF NOT EXISTS makes each statement harmless when the table is already there.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS my_uuid_tgt (UUID TEXT)");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS setmystore_tgt2 (id INTEGER PRIMARY KEY, STOREID TEXT, NAME TEXT, ADDRESS1 TEXT, ADDRESS2 TEXT,"
                    + " CITYNAME TEXT, STATENAME TEXT, ZIPCODE TEXT,LATVAL TEXT,LONGVAL TEXT,"
                    + " WEEKDAYSTART TEXT, WEEKDAYCLOSE TEXT, SATSTART TEXT, SATCLOSE TEXT, SUNSTART TEXT, SUNCLOSE TEXT, alternatehours TEXT)");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS recent_stores_tgt3 (id INTEGER PRIMARY KEY, STOREID TEXT, NAME TEXT, "
                    + "VIEWED_TIME DATE DEFAULT CURRENT_TIMESTAMP)");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS lr_recent_lists ( "
                    + "_id INTEGER PRIMARY KEY, "
                    + "LIST_ID TEXT, "
                    + "OWNER_NAME TEXT, "
                    + "TITLE TEXT, "
                    + "DATE_UPDATED TEXT, "
                    + "NUM_ITEMS INTEGER, "
                    + "TYPE TEXT, "
                    + "CONSTRAINT list_unq UNIQUE (LIST_ID) "
                    + ")"
            );

            // QUERY is unique with REPLACE on conflict, so inserting a repeated query deletes the
            // old row and keeps the new one with its fresh DATE.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS search_history_fiats ("
                + "id INTEGER PRIMARY KEY, "
                    + "QUERY TEXT UNIQUE ON CONFLICT REPLACE, "
                    + "DATE LONG)");

            // Uniqueness sits on SUGGEST (query plus category), not on QUERY, so one query can
            // appear once per category.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS search_history_products (" +
                    "id INTEGER PRIMARY KEY, " +
                    "QUERY TEXT, " +
                    "CATEGORY TEXT, " +
                    "ENDECA TEXT, " +
                    "SUGGEST TEXT UNIQUE ON CONFLICT REPLACE, " +
                    "DATE LONG)");

            // Without this mark, endTransaction rolls back every table creation.
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        LogUtils.LOGD(AppLocalDataStore.TAG, "onUpgrade: old:" + oldVersion + " new:" + newVersion);

        // Each check fires once for every version boundary crossed. Example: old 2 and new 4 run
        // the version 3 step and then the version 4 step; old 1 runs all three.
        if (oldVersion < 2 && newVersion >= 2) {
            onUpgradeToVersion2(sqLiteDatabase);
        }
        if (oldVersion < 3 && newVersion >= 3) {
            onUpgradeToVersion3(sqLiteDatabase);
        }
        if (oldVersion < 4 && newVersion >= 4) {
            onUpgradeToVersion4(sqLiteDatabase);
        }

    }

    private static void onUpgradeToVersion2(final SQLiteDatabase sqLiteDatabase) {
        LogUtils.LOGD(AppLocalDataStore.TAG, "onUpgradeToVersion2");
        // After dropping the legacy tables, this step leaves out the two search history tables,
        // which only the version 4 step creates.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS barcodeproduct_tgt");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS setmystore_concepts_tgt2");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS keyvaluedict_tgt");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lr_barcode_animation");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lr_acct");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lr_recent_list");
        // create the tables that onCreate also creates
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS recent_stores_tgt3 (id INTEGER PRIMARY KEY, STOREID TEXT, NAME TEXT, "
                + "VIEWED_TIME DATE DEFAULT CURRENT_TIMESTAMP)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS my_uuid_tgt (UUID TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS setmystore_tgt2 (id INTEGER PRIMARY KEY, STOREID TEXT, NAME TEXT, ADDRESS1 TEXT, ADDRESS2 TEXT,"
                + " CITYNAME TEXT, STATENAME TEXT, ZIPCODE TEXT,LATVAL TEXT,LONGVAL TEXT,"
                + " WEEKDAYSTART TEXT, WEEKDAYCLOSE TEXT, SATSTART TEXT, SATCLOSE TEXT, SUNSTART TEXT, SUNCLOSE TEXT, alternatehours TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS lr_recent_lists ( "
                + "_id INTEGER PRIMARY KEY, "
                + "LIST_ID TEXT, "
                + "OWNER_NAME TEXT, "
                + "TITLE TEXT, "
                + "DATE_UPDATED TEXT, "
                + "NUM_ITEMS INTEGER, "
                + "TYPE TEXT, "
                + "CONSTRAINT list_unq UNIQUE (LIST_ID) "
                + ")");
    }

    private static void onUpgradeToVersion3(final SQLiteDatabase sqLiteDatabase) {
        LogUtils.LOGD(AppLocalDataStore.TAG, "onUpgradeToVersion3");
        // Dropping before recreating discards any saved recent lists, so the table always takes
        // this definition.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS lr_recent_lists");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS lr_recent_lists ( "
                + "_id INTEGER PRIMARY KEY, "
                + "LIST_ID TEXT, "
                + "OWNER_NAME TEXT, "
                + "TITLE TEXT, "
                + "DATE_UPDATED TEXT, "
                + "NUM_ITEMS INTEGER, "
                + "TYPE TEXT, "
                + "CONSTRAINT list_unq UNIQUE (LIST_ID) "
                + ")");
    }

    private static void onUpgradeToVersion4(final SQLiteDatabase sqLiteDatabase) {
        LogUtils.LOGD(AppLocalDataStore.TAG, "onUpgradeToVersion4");
        // drop and recreate both search history tables

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS search_history_products");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS search_history_fiats");

        // Recreated with the same definitions as in onCreate, so upgraded and fresh installs end
        // with matching schemas; all earlier search history is lost.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS search_history_products (" +
                "id INTEGER PRIMARY KEY, " +
                "QUERY TEXT, " +
                "CATEGORY TEXT, " +
                "ENDECA TEXT, " +
                "SUGGEST TEXT UNIQUE ON CONFLICT REPLACE, " +
                "DATE LONG)");

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS search_history_fiats ("
                + "id INTEGER PRIMARY KEY, "
                + "QUERY TEXT UNIQUE ON CONFLICT REPLACE, "
                + "DATE LONG)");
    }
}
