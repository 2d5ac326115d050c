package com.lanvenix.http.cache;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.lanvenix.http.HttpUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPOutputStream;

/**
 * Cache data in a relational DB.
 */
public class Cache {

	private static final String LOG_TAG = "Cache";
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, used when a caller passes an expiration interval of 0.
	 */
	private static final long DEFAULT_EXPIRATION_INTERVAL = (1000l * 60l * 60l * 24l); // 1
																						// day
	private static final String ROWS_PER_PURGE_ITERATION = "20";
	private final Context context;
	private CacheDBHelper helper;

	/**
	 * Static, so one purge thread serves every Cache in the process. It is never reset to null, so
	 * the thread is started at most once.
	 */
	private static Thread purgeThread = null;

	/**
	 * A global static lock (across all Cache objects) that controls access to
	 * the cache files stored out on the file system.
	 * 
	 * We use a read/write lock so that multiple reads can occur at the same
	 * time. Any writes will lock all reads and writes until the write has
	 * completed.
	 */
	private static final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

	/**
	 * Construct a new cache instance, this will create the underlying database.
	 * 
	 * @param context
	 *            the context to use
	 */
	public Cache(Context context) {
		this.context = context;
		// Each Cache takes one reference on the shared helper; close() must be called once to
		// release it.
		this.helper = CacheDBHelper.getInstance(context);
	}

	/**
	 * This backs up close(). After close() the helper is null and this instance must not be used
	 * again.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/**
	 * Close the cache handle (by closing the database).
	 */
	public void close() {
		if (this.helper != null) {
			this.helper.close();
			this.helper = null;
		}
	}

	/**
	 * Debug dump of both tables to the log. If either query fails, nothing is logged.
	 */
	void printContents() {
		StringBuilder results = new StringBuilder();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = this.helper.getReadableDatabase();
			cursor = db.query(
					"cache",
					new String[] { "id", "url", "timestamp", "content_type",
							"encoding", "expires", "size", "compressed" },
					null, // where
					null, // args
					null, // groupby
					null, // having
					null);
			if (cursor.moveToFirst()) {

				do {

					results.append("\t{");
					results.append("\t\tid: " + cursor.getLong(0) + "\n");
					results.append("\t\turl: " + cursor.getString(1) + "\n");
					results.append("\t\ttimestamp: " + cursor.getLong(2) + "\n");
					results.append("\t\tcontent_type: " + cursor.getString(3)
							+ "\n");
					results.append("\t\tencoding: " + cursor.getString(4)
							+ "\n");
					results.append("\t\texpires: " + cursor.getLong(5) + "\n");
					results.append("\t\tsize: " + cursor.getLong(6) + "\n");
					results.append("\t\tcompressed: "
							+ (cursor.getInt(7) != 0 ? true : false) + "\n");
					results.append("\t}\n");

				} while (cursor.moveToNext());
			}

		} catch (SQLException e) {
			Log.e(LOG_TAG, "Got a throwable while dumping cache", e);
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		try {
			cursor = db.query("locks", new String[] { "url", "lock_id" },
					null, // where
					null, // args
					null, // groupby
					null, // having
					null);
			if (cursor.moveToFirst()) {

				do {

					results.append("\t{");
					results.append("\t\turl: " + cursor.getString(0) + "\n");
					results.append("\t\tlock_id: " + cursor.getString(1) + "\n");
					results.append("\t}\n");

				} while (cursor.moveToNext());
			}

		} catch (SQLException e) {
			Log.e(LOG_TAG, "Got a throwable while dumping cache", e);
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		if (results.length() > 0) {
			Log.i(LOG_TAG, results.toString());
		} else {
			Log.i(LOG_TAG, "Cache is empty");
		}
	}

	/**
	 * Retrieve the database ID for a URL, or 0 if it is not a member of the
	 * cache
	 * 
	 * @param url
	 *            the url
	 * @param ignoreExpired
	 *            whether or not the expiration of the entry should be ignored.
	 *            Setting this to true will consider as a hit an entry in the
	 *            cache that has expired but has not be purged by the purge
	 *            thread yet.
	 * @return the database row id or 0
	 */
	private long getRowIdForUrl(String url, boolean ignoreExpired) {
		Cursor cursor = null;
		try {
			cursor = this.helper.getReadableDatabase().query("cache",
					new String[] { "id", "expires" }, "url = ?",
					new String[] { url }, null, null, null);

			// The url index is unique, so there is at most one row. A result of 0 means absent or
			// expired, because the INTEGER PRIMARY KEY ids used here start above 0.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				// if we are most concerned with the availability of an object
				// on disk, we want to ignore whether or not it's expired.
				long expires = cursor.getLong(1);
				// The check is inclusive: an entry whose expires equals the current time still
				// counts.
				if (ignoreExpired || expires >= System.currentTimeMillis()) {
					return cursor.getLong(0);
				}
			}
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return 0;
	}

	/**
	 * Locks the file system for reading - this <b>must</b> balanced with a call
	 * to <tt>unlockFilesForReading()</tt>. This allows concurrent sets of
	 * readers.
	 */
	public static void lockFilesForReading() {
		readWriteLock.readLock().lock();
	}

	/**
	 * Unlocks the file system for reading - this must be balanced with a call
	 * to <tt>lockFilesForReading</tt>
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void unlockFilesForReading() {
		// getReadHoldCount is unavailable at API 8 and below. There the unlock is tried blindly,
		// and the exception is caught when this thread holds no read lock.
		if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO
				|| readWriteLock.getReadHoldCount() > 0) {
			try {
				readWriteLock.readLock().unlock();
			} catch (IllegalMonitorStateException e) {
				Log.w(LOG_TAG, "Unexpected error unlocking readlock.", e);
			}
		}

	}

	/**
	 * Locks the file system for writing - this <b>must</b> balanced with a call
	 * to <tt>unlockFilesForWriting</tt>
	 */
	public static void lockFilesForWriting() {
		readWriteLock.writeLock().lock();
	}

	/**
	 * Unlocks the file system for writing.
	 */
	public static void unlockFilesForWriting() {
		// This does nothing when the current thread holds no write lock, so finally blocks may
		// call it even when the lock was never taken. Each lock call still needs its own unlock.
		if (readWriteLock.getWriteHoldCount() > 0)
			readWriteLock.writeLock().unlock();
	}

	/**
	 * Cache the given data into the cache under the given {@code url} for the
	 * given expiration interval that is relative to the current time. The
	 * data's input stream is closed by the end of this call. Set the
	 * expiration interval to 0 for the default expiration of 1 day. Any cached
	 * data already associated with this url is replaced.
	 * 
	 * @param cacheData
	 *            the data to cache
	 * @param url
	 *            the url to cache
	 * @param expirationInterval
	 *            how long to keep this data (0 for the default, less than zero
	 *            for never)
	 */
	public void cacheDataForUrl(Data cacheData, String url,
			long expirationInterval) {
		cacheDataForUrl(cacheData, url, expirationInterval, true);
	}

	/**
	 * Cache the given data into the cache under the given {@code url} for the
	 * given expiration interval that is relative to the current time. The
	 * data's input stream is closed by the end of this call. Set the
	 * expiration interval to 0 for the default expiration of 1 day. Any cached
	 * data already associated with this url is replaced.
	 * 
	 * @param cacheData
	 *            the data to cache
	 * @param url
	 *            the url to cache
	 * @param expirationInterval
	 *            how long to keep this data (0 for the default, less than zero
	 *            for never)
	 * @param compress
	 *            whether or not to compress the data when it's written to file
	 *            (defaults to true)
	 */
	public void cacheDataForUrl(Data cacheData, String url,
			long expirationInterval, boolean compress) {

		// A negative interval keeps Long.MAX_VALUE, which the purge query never treats as past. A
		// positive one counts from now; for example, 60,000 gives now + 1 minute.
		long expires = Long.MAX_VALUE;
		// expiration interval is 0 -- use default
		if (expirationInterval == 0)
			expires = System.currentTimeMillis() + DEFAULT_EXPIRATION_INTERVAL;
		// expiration interval > 0 -- use the expiration delta
		else if (expirationInterval > 0)
			expires = System.currentTimeMillis() + expirationInterval;

		ContentValues values = new ContentValues();
		values.put("url", url);
		// Placeholder; the real size is written only after the file has been copied.
		values.put("size", 0L);
		values.put("expires", expires);
		values.put("timestamp", cacheData.getTimestamp());
		values.put("encoding", cacheData.getEncoding());
		values.put("content_type", cacheData.getContentType());
		values.put("compressed", compress ? 1 : 0);

		SQLiteDatabase db = null;
		try {
			db = this.helper.getWritableDatabase();
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unable to get writable database", e);
			return;
		}

		long rowId;
		try {
			rowId = db.insertOrThrow("cache", null, values);
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Inserted row " + rowId);
		} catch (SQLException e) {
			// The url already has a row (unique index). The row is looked up ignoring expiry so an
			// expired entry is overwritten too, and it keeps its id and file name.
			if (e instanceof SQLiteConstraintException) {
				// update row instead
				rowId = getRowIdForUrl(url, true);
				if (rowId > 0) {
					int numRows = db.update("cache", values, "id = ?",
							new String[] { "" + rowId });
					if (Log.isLoggable(LOG_TAG, Log.DEBUG))
						Log.d(LOG_TAG, "Updated " + numRows + " rows");
				}
			} else {
				Log.e(LOG_TAG, "Unexpected sql exception adding to cache", e);
				return;
			}
		}

		// write the binary data to disk
		if (rowId > 0) {
			InputStream in = null;
			OutputStream fileOut = null;
			int size = 0;
			boolean written = false;
			try {
				lockFilesForWriting();
				// The file name comes from the row id. clearCache finds these files by the
				// ".cache" suffix alone.
				fileOut = this.context.openFileOutput(rowId + ".cache",
						Context.MODE_PRIVATE);
				in = cacheData.getInputStream();
				// Closing fileOut in the finally closes the gzip wrapper, which finishes the
				// compressed stream and closes the file beneath it.
				if (compress)
					fileOut = new GZIPOutputStream(fileOut);
				size = DataUtils.copyBytes(in, fileOut);
				written = true;
			} catch (FileNotFoundException e) {
				Log.e(LOG_TAG, "Unable to write binary data", e);
			} catch (IOException e) {
				Log.e(LOG_TAG, "Unable to write binary data", e);
			} finally {
				DataUtils.closeStream(in);
				DataUtils.closeStream(fileOut);
				// Runs even if the write lock was never reached; see unlockFilesForWriting.
				unlockFilesForWriting();
			}

			if (!written) {
				// the copy did not complete, so drop the partial file and its row
				lockFilesForWriting();
				try {
					this.context.deleteFile(rowId + ".cache");
				} finally {
					unlockFilesForWriting();
				}
				db.delete("cache", "id = ?", new String[] { "" + rowId });
			} else {
				// now update the "size"
				values.clear();
				values.put("size", size);
				db.update("cache", values, "id = ?", new String[] { "" + rowId });
			}
		}

		// now, purge the cache
		purgeCache();

	}

	/**
	 * Clears a cache item, and the binary data, under the given URL.
	 * 
	 * @param url
	 *            the url
	 */
	public void clearCacheForUrl(String url) {
		// The in-memory bitmap is dropped before the rows, so a failed SQL step leaves no stale
		// bitmap.
		BitmapCache.getSingleton().removeBitmap(url);
		SQLiteDatabase db = null;
		try {
			db = this.helper.getWritableDatabase();
			int numRows = db.delete("locks", "url = ?", new String[] { url });
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Removed " + numRows + " locks");

			long rowId = getRowIdForUrl(url, true);
			// delete existing row
			if (rowId > 0) {
				// The file is deleted under the write lock, so no reader holding the read lock
				// sees it disappear mid-read. The file goes before its row.
				lockFilesForWriting();
				this.context.deleteFile(rowId + ".cache");
				numRows = db.delete("cache", "id = ?", new String[] { ""
						+ rowId });
				if (Log.isLoggable(LOG_TAG, Log.DEBUG))
					Log.d(LOG_TAG, "Deleted " + numRows + " rows");
			}

		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql error clearing cache", e);
		} finally {
			unlockFilesForWriting();
		}
	}

	/**
	 * Clears a single cache item if it is older than a particular time.
	 * 
	 * @param url
	 *            the url
	 * @param olderThanTime
	 *            the timestamp the item must be older than
	 */
	void clearCacheForUrlIfOlderThan(String url, long olderThanTime) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.helper.getWritableDatabase();
			cursor = db.query("cache", new String[] { "id" },
					"url = ? AND timestamp < ?",
					new String[] { url, olderThanTime + "" }, null, null, null);

			// delete existing row
			long rowId = 0;
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				rowId = cursor.getLong(0);
			}
			// Locks and the bitmap are removed only when a row older than olderThanTime exists;
			// otherwise nothing changes.
			if (rowId > 0) {
				BitmapCache.getSingleton().removeBitmap(url);
				int numRows = db.delete("locks", "url = ?",
						new String[] { url });
				if (Log.isLoggable(LOG_TAG, Log.DEBUG))
					Log.d(LOG_TAG, "Removed " + numRows + " locks");

				lockFilesForWriting();
				this.context.deleteFile(rowId + ".cache");
				numRows = db.delete("cache", "id = ?", new String[] { ""
						+ rowId });
				if (Log.isLoggable(LOG_TAG, Log.DEBUG))
					Log.d(LOG_TAG, "Deleted " + numRows + " rows");
			}

		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql error clearing cache", e);
		} finally {
			unlockFilesForWriting();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Obtains the URL data.
	 * 
	 * @param url
	 *            the url
	 * @return the data stored in the url
	 */
	public Data getDataForUrl(String url) {
		return getDataForUrl(url, true);
	}

	/**
	 * Obtains the URL data.
	 * 
	 * @param url
	 *            the url
	 * @param allowStale
	 *            allows for stale cached data if offline
	 * @return the data stored in the url
	 */
	public Data getDataForUrl(String url, boolean allowStale) {

		CacheHandle handle = getHandleForUrl(url);
		// usable if fresh, stale while offline (when allowed), or pinned
		if (handle != null
				&& (handle.isExpired() == false
						|| (HttpUtil.isConnected(context) == false && allowStale)
						|| isUrlPinned(url)))
			return handle.loadData();

		return null;
	}

	/**
	 * Obtains a handle the URL data.
	 * 
	 * @param url
	 *            the url
	 * @return the data stored in the url
	 */
	public CacheHandle getHandleForUrl(String url) {
		Cursor cursor = null;
		CacheHandle handle = null;
		try {
			// first, lookup url
			SQLiteDatabase db = this.helper.getReadableDatabase();
			cursor = db.query("cache",
					new String[] {

							"id", "timestamp", "content_type", "encoding",
							"expires", "compressed" },
					"url = ?", // where
					new String[] { url }, // args
					null, // groupby
					null, // having
					null);

			// At most one row, because url is unique.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				handle = new CacheHandle(cursor, url, this.context);
			}
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql fetching cache handle", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return handle;
	}

	/**
	 * Determines whether or not the URL is already cached.
	 * 
	 * @param url
	 * @return true == URL is cached, false if otherwise
	 */
	public boolean isUrlCached(String url) {
		CacheHandle handle = getHandleForUrl(url);
		// Unlike containsCacheForUrl, this needs a fresh entry and the handle must report its file
		// present.
		return handle != null && (handle.isExpired() == false)
				&& handle.isPresent();
	}

	/**
	 * Determines whether or not the URL is in the cache (but may not be mapped
	 * to a file). No need for readlocking since this is just a query. However,
	 * use caution if it is critical the file be present.
	 * 
	 * @param url
	 * @return true if the cache has an entry for the URL
	 */
	boolean containsCacheForUrl(String url) {
		return getHandleForUrl(url) != null;
	}

	/**
	 * Determines whether or not this URL is pinned.
	 * 
	 * @param url
	 * @return true if at least one lock exists for the URL
	 */
	public boolean isUrlPinned(String url) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.helper.getWritableDatabase();
			// must specify at least one field to reference for the cursor count
			// to make sense.
			cursor = db.query("locks", new String[] { "url" }, "url = ?",
					new String[] { url }, null, null, null);
			// True as soon as any lock_id exists for the url.
			return cursor.moveToFirst();
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql error unlocking URL", e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return false;
	}

	/**
	 * pin a particular url
	 * 
	 * @param url
	 * @param lockId
	 */
	public void pinUrl(String url, String lockId) {

		if (url == null || lockId == null)
			throw new IllegalArgumentException("url and/or pinId is null");
		// The bitmap is pinned before the row insert, even if that insert later fails.
		BitmapCache.getSingleton().pinBitmap(url);
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("lock_id", lockId);

		try {
			SQLiteDatabase db = this.helper.getWritableDatabase();
			db.insertOrThrow("locks", null, values);
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Inserted lock [" + url + ", " + lockId + "]");
		} catch (SQLException e) {
			// The (url, lock_id) pair is the primary key, so pinning twice with the same id is
			// ignored. Different ids can pin one url at the same time.
			if (e instanceof SQLiteConstraintException) {
				// lock already exists
				if (Log.isLoggable(LOG_TAG, Log.DEBUG))
					Log.d(LOG_TAG, "Duplicate lock [" + url + ", " + lockId
							+ "]");
			} else {
				Log.e(LOG_TAG, "Unable to insert lock [" + url + ", " + lockId
						+ "]");
			}
		}
	}

	/**
	 * Unpin a particular url
	 */
	public void unpinUrl(String url, String lockId) {
		if (url == null || lockId == null)
			throw new IllegalArgumentException("url and/or pinId is null");
		BitmapCache.getSingleton().unpinBitmap(url);
		try {
			SQLiteDatabase db = this.helper.getWritableDatabase();

			// set the expiration to 1 so that the purge picks it up;
			// 1 = immediately expire.
			ContentValues values = new ContentValues();
			// The value 1 is above 0 and below any current time, so the next purge selects the
			// row. The purge still skips it while another lock_id pins the url.
			values.put("expires", 1l);
			int numRows = db
					.update("cache", values, "url = ?", new String[] { url });
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Updated " + numRows
						+ " expire time for [" + url + "]");

			// delete the lock
			numRows = db
					.delete("locks", "url = ? AND lock_id = ?", new String[] {
							url, lockId });

			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Removed " + numRows + " locks for [" + url
						+ ", " + lockId + "]");

		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql error unlocking URL", e);
		}
	}

	/**
	 * Unpin all urls pinned under the given lock id
	 */
	public void unpinAllUrls(String lockId) {
		if (lockId == null)
			throw new IllegalArgumentException("pinId is null");
		// This drops every bitmap, not only those pinned under lockId.
		BitmapCache.getSingleton().clear();
		try {
			SQLiteDatabase db = this.helper.getWritableDatabase();

			// set all expirations for urls pinned under the lockId to 1,
			// so that the purge picks them up; 1 = immediately expire.
			ContentValues values = new ContentValues();
			values.put("expires", 1l);

			// The EXISTS subquery reads the lock rows, so this must run before they are deleted
			// below; in the other order, no row would be updated.
			int numRows = db
					.update("cache",
							values,
							"EXISTS (SELECT 1 FROM locks WHERE locks.url = cache.url AND locks.lock_id = ?)",
							new String[] { lockId });
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Updated " + numRows
						+ " pinned urls for [" + lockId + "]");

			// nuke all pins for all db urls for the lockId
			numRows = db.delete("locks", "lock_id = ?",
					new String[] { lockId });
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Removed " + numRows + " locks for [" + lockId
						+ "]");

		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql error unlocking URL", e);
		}
	}

	/**
	 * Clear all cached data.
	 */
	public void clearCache() {
		BitmapCache.getSingleton().clear();
		try {
			SQLiteDatabase db = this.helper.getWritableDatabase();

			int numRows = db.delete("locks", null, null);
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Removed " + numRows + " locks");

			// Rows are deleted before the lock is taken. The file sweep that follows removes every
			// private file ending in ".cache", including files that have no row.
			numRows = db.delete("cache", null, null);
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Removed " + numRows + " cached urls");

			lockFilesForWriting();

			// delete all the cached files.
			String[] filenames = this.context.fileList();
			int numExtracted = 0;

			for (int i = filenames.length - 1; i >= 0; --i) {
				String filename = filenames[i];
				if (filename.endsWith(".cache")) {
					this.context.deleteFile(filename);
					++numExtracted;
				}
			}

			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Removed " + numExtracted + " cached responses");

		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql error clearing the cache", e);
		} finally {
			unlockFilesForWriting();
		}

	}

	/**
	 * Purge the expired data.
	 */
	public void purgeCache() {
		// A quick check without the lock; createPurgeThread repeats the check under the class
		// lock, so two callers cannot both start a thread.
		if (purgeThread == null) {
			createPurgeThread(this.context);
		}
	}

	private static synchronized void createPurgeThread(Context context) {

		if (purgeThread == null) {
			purgeThread = new Thread(new PurgeRunnable(context),
					"PurgeCacheThread");
			purgeThread.setDaemon(true);
			purgeThread.start();
		}
	}

	protected void purgeExpiredData() {

		Cursor cursor = null;
		int numPurged = 0;
		// Offline, expired data is kept so getDataForUrl can still return stale entries.
		if (HttpUtil.isConnected(this.context) == false) {
			// we are offline. don't purge data.
			return;
		}

		long currTime = System.currentTimeMillis();
		try {
			SQLiteDatabase db = this.helper.getWritableDatabase();
			// The query selects expired rows whose url has no lock at all. Rows with expires 0 or
			// Long.MAX_VALUE are never selected.
			cursor = db.rawQuery("SELECT id, expires FROM"
					+ "\tcache WHERE "
					+ "\texpires IS NOT NULL AND"
					+ "    expires > 0 AND"
					+ "\texpires < "
					+ currTime
					+ " AND NOT EXISTS ("
					+ "\tSELECT "
					+ "\t1 "
					+ "\tFROM "
					+ "\tlocks "
					+ "\tWHERE "
					+ "\tlocks.url = cache.url"
					+ ") LIMIT "
					+ ROWS_PER_PURGE_ITERATION, null);

			if (cursor.getCount() != 0) {

				// lock the cache files so that we don't write while we're going
				// through here
				lockFilesForWriting();

				cursor.moveToFirst();
				// delete the ID
				do {
					long rowId = cursor.getLong(0);
					long expires = cursor.getLong(1);
					if (expires < currTime) {
						// Each file is deleted before its row, matching the order used in
						// clearCacheForUrl.
						this.context.deleteFile(rowId + ".cache");
						db.delete("cache", "id = ?",
								new String[] { rowId + "" });
						++numPurged;
					}
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			Log.e(LOG_TAG, "Unexpected sql error purging the cache", e);
		} finally {
			unlockFilesForWriting();

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			if (numPurged > 0 && Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Purged expired cache items.");
		}

	}
}
