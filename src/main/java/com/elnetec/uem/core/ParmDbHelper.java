/*
 * Opens database GmDbP at schema version 4 and creates a parm table of id, visitor id and session
 * id columns. On an upgrade it moves the existing table aside as parmBKP, replacing any older
 * backup, and creates an empty parm table.
 */
package com.elnetec.uem.core;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ParmDbHelper extends SQLiteOpenHelper {
	ParmDbHelper(Context context) {
	super(context, "GmDbP", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (SessionConfig.DEBUG) Log.d("GmParm","P00onCreate create table parm (_id integer primary key autoincrement ,visitorid integer not null,sessionid integer not null);");
		db.execSQL("create table parm (_id integer primary key autoincrement ,visitorid integer not null,sessionid integer not null);");
 	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (SessionConfig.DEBUG) Log.w("GmParm", "Upgrading database from version " + oldVersion + " to "
			+ newVersion);

		if (SessionConfig.DEBUG) Log.w("GmParm", "Upgrading Db.Table(GmDbP.parm) from version "
				+ oldVersion + " to " + newVersion);

		// Keep the old table as a backup and create a fresh one
		try {
			// Each step catches its own SQLException, so a failed drop or rename still lets
			// onCreate run; if the rename failed, onCreate then meets the existing parm table and
			// only logs.
			db.execSQL("DROP TABLE IF EXISTS parmBKP");
		}catch (SQLException e) {
			Log.e("GmParm", "DROP TABLE IF EXISTS parmBKPfailed:", e);
		}

		try {
			db.execSQL("ALTER TABLE parm RENAME TO parmBKP");
		}catch (SQLException e) {
			Log.e("GmParm", "ALTER TABLE parm RENAME TO parmBKPfailed:", e);
		}


		try {
			onCreate(db);
		}catch (SQLException e) {
			Log.e("GmParm", "create table parm (_id integer primary key autoincrement ,visitorid integer not null,sessionid integer not null);failed:", e);
		}
	}
}
