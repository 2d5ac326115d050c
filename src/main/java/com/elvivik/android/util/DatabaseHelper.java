/*
 * Creates and migrates a SQLite database that holds one table of ids and timestamps. onCreate and
 * onUpgrade both go through runStatements, which replays each version's schema steps in ascending
 * order. A schema change therefore needs a higher DB_VERSION and a matching case.
 */
package com.elvivik.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes existing installs run onUpgrade from their stored version up to this one.
     */
    private static final int DB_VERSION = 1;
    private static final String DATABASE_NAME = "TargetDb";


    protected DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null /* cursor factory */, DB_VERSION);
        Log.d("DatabaseManager", "Created DB Helper");
    }


    @Override
    public synchronized void close() {
        super.close();
        Log.d("DatabaseManager", "Closed database");
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        runStatements(db, 1, DB_VERSION);
        Log.d("DatabaseManager", "created new database");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
        // oldv + 1 skips steps already applied, so an upgrade from 1 to 3 runs cases 2 and 3.
        runStatements(db, oldv + 1, newv);
        Log.d("DatabaseManager", "upgraded database");
    }



    /*
     * Run queries for a specified db number
     */
    private static void runStatements(SQLiteDatabase database, int startDBVersion, int endDBVersion) {
        
        for (int i = startDBVersion; i <= endDBVersion; i++) {
            switch (i) {
                case 1:
                    database.execSQL("CREATE TABLE "
                            + "if not exists "
                            + "TargetDb (id INTEGER PRIMARY KEY, timestamp INTEGER NOT NULL)");
                    break;

                default:
                    // Versions with no schema step fall through here and change nothing.
                    continue;
            }
        }
    }
}
