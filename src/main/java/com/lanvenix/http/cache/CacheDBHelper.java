package com.lanvenix.http.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Assists with setup and teardown of the cache database. A single,
 * reference-counted instance is shared by all Cache objects.
 */
final class CacheDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cache";
	/**
	 * Raising this needs a matching case in runStatements. An upgrade from 3 to 5 runs cases 4 and
	 * 5 only.
	 */
	private static final int DB_VERSION = 5;

	private static CacheDBHelper cacheDBHelper = null;
	private int referenceCount = 0;

	private CacheDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		if (Log.isLoggable("Cache", Log.DEBUG)) {
			Log.d("Cache", "Created DB Helper");
		}
	}

	public static synchronized CacheDBHelper getInstance(Context context) {
		if (cacheDBHelper == null) {
			// Only the application context is held, because this singleton outlives any single
			// Activity.
			cacheDBHelper = new CacheDBHelper(context.getApplicationContext());
		}
		// One reference per Cache instance; each Cache.close gives one back.
		if (cacheDBHelper.incrementRefCount() == 1) {
			if (Log.isLoggable("Cache", Log.DEBUG)) {
				Log.d("Cache", "Opened database");
			}
		}
		return cacheDBHelper;
	}

	/**
	 * Increments and then gets the reference count to the database.
	 * 
	 * @return the new reference count
	 */
	private synchronized int incrementRefCount() {
		return ++this.referenceCount;
	}

	@Override
	public synchronized void close() {
		// The count never drops below zero, so an extra close still reaches super.close.
		if (this.referenceCount > 0) {
			--this.referenceCount;
		}
		if (this.referenceCount == 0) {
			if (Log.isLoggable("Cache", Log.DEBUG)) {
				Log.d("Cache", "Closed database");
			}
			// The database closes only when the last reference is released. A later getInstance
			// raises the count again, and the helper reopens on the next get*Database call.
			super.close();
		}
	}

	/**
	 * This is all of the magic for the cache. This is where the schema changes
	 * happen. Add new columns to cache and the corresponding getter to
	 * CacheHandle.
	 * 
	 * @param db
	 *            the database
	 * @param oldID
	 *            the first version to apply
	 * @param newID
	 *            the new version (inclusive)
	 */
	private static void runStatements(SQLiteDatabase db, int oldID, int newID) {

		for (int i = oldID; i <= newID; ++i) {
			switch (i) {
			// The unique url_idx is what makes Cache.insertOrThrow fail on an existing url and
			// fall back to an update. The locks primary key makes a repeated (url, lock_id) pin a
			// constraint error.
			case 1:
				// from blank db
				db.execSQL("CREATE TABLE cache (id INTEGER PRIMARY KEY, url TEXT NOT NULL, size INTEGER NOT NULL, expires INTEGER NOT NULL)");
				db.execSQL("CREATE INDEX expires_idx ON cache (expires)");
				db.execSQL("CREATE UNIQUE INDEX url_idx ON cache (url)");
				db.execSQL("CREATE TABLE locks (url TEXT NOT NULL, lock_id TEXT NOT NULL, PRIMARY KEY (url, lock_id))");
				db.execSQL("CREATE INDEX lock_id_idx ON locks (lock_id)");
				break;
			case 2:
				// from version 1
				// add a timestamp column
				db.execSQL("ALTER TABLE cache ADD COLUMN timestamp INTEGER NOT NULL DEFAULT 0");
				break;

			case 3:
				// add encoding column
				db.execSQL("ALTER TABLE cache ADD COLUMN encoding TEXT");
				break;
			case 4:
				// add content type column
				db.execSQL("ALTER TABLE cache ADD COLUMN content_type TEXT");
				break;
			case 5:
				// add compression column
				db.execSQL("ALTER TABLE cache ADD COLUMN compressed INTEGER NOT NULL DEFAULT 0");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Create a new DB.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		runStatements(db, 1, DB_VERSION);
		if (Log.isLoggable("Cache", Log.DEBUG)) {
			Log.d("Cache", "created new database");
		}
	}

	/**
	 * Update a DB if needed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		runStatements(db, oldVersion + 1, newVersion);
		if (Log.isLoggable("Cache", Log.DEBUG)) {
			Log.d("Cache", "upgraded database");
		}
	}
}
