/*
 * Reads and writes the app's small local SQLite records through the one shared database helper: a
 * stored UUID, the single chosen store, up to three recently viewed stores, and product and store
 * search histories. Each method gets the database from the helper itself, so calls need no set
 * order, and the constructor only fetches the helper. Most readers catch failures and log them,
 * then return null or an empty list. The recent-store and history writers wrap their deletes and
 * inserts in a transaction. Both history writers cut their table down to the 50 newest rows after
 * each insert.
 */
package com.elvivik.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.elvivik.android.data.search.HistorySuggestion;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.handler.stores.StoreDataFactory;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLocalDataStore {

    /**
     * Package-visible so the database helper can log under the same tag.
     */
    static final String TAG = LogUtils.getLogTag(AppLocalDataStore.class);
    /**
     * Process-wide helper from getInstance; every instance of this class shares it and the
     * database it opens.
     */
    private TargetDatabaseHelper mDbHelper;

    /**
     * Same file name and schema version that the helper constructor passes to SQLiteOpenHelper.
     */
    private static final String DATABASE_NAME = "target7.db";
    private static final int DATABASE_VERSION = 4;

    private static final String TABLE_NAME_UUID = "my_uuid_tgt";
    private static final String TABLE_NAME_SETSTORE = "setmystore_tgt2";
    private static final String TABLE_NAME_RECENT_STORES = "recent_stores_tgt3";

    private static final String STOREID_COL = "STOREID";
    private static final String NAME_COL = "NAME";
    private static final String ZIPCODE_COL = "ZIPCODE";
    private static final String VIEWED_TIME_COL = "VIEWED_TIME";

    /**
     * Compiled on each setUUID call with the value bound to the single placeholder, so the UUID
     * text is never spliced into the SQL.
     */
    private static final String INSERT_UUID_DATA = "INSERT INTO " + TABLE_NAME_UUID + " (UUID) values (?)";

    /**
     * COUNT(1) yields exactly one row even on an empty table, which isStoreSet relies on.
     */
    private static final String[] COUNT_COLUMN = {"COUNT(1)"};

    public static final int DATA_TYPE_UUID = 1;
    public static final int DATA_TYPE_SETSTORE = 2;

    public static final int DATA_TYPE_RECENT_STORES = 3;

    /**
     * Constructor
     *
     * @param context context
     */
    public AppLocalDataStore(final Context context) {
        // Takes the application-wide singleton rather than building a new helper, so every store
        // instance works on the same database.
        mDbHelper = TargetDatabaseHelper.getInstance(context);
    }

    /**
     * Appends a row holding uuid on each call without clearing earlier rows; getUUID reads
     * whichever row its query returns first.
     */
    public void setUUID(final String uuid) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement(INSERT_UUID_DATA);
            stmt.bindString(1, uuid);

            // executeInsert returns the new row id, or -1 when the insert failed; a failure is
            // only logged, not thrown.
            if (-1 == stmt.executeInsert()) {
                LogUtils.LOGD(TAG, "error inserting to UUID database");
            }
        } finally {
            if (stmt != null) {
                // Releases the compiled statement even when binding or inserting throws.
                stmt.close();
            }
        }
    }

    /**
     * Returns the UUID column of the first row, or null when the table is empty: stringForQuery
     * throws SQLiteDoneException, a subclass of SQLiteException, when no row comes back, and any
     * other SQLite error also lands in the catch.
     */
    public String getUUID() {
        String query = "SELECT UUID FROM " + TABLE_NAME_UUID;
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String result;
        try {
            result = DatabaseUtils.stringForQuery(db, query, null);
        } catch (SQLiteException ex) {
            // return null
            result = null;
        }
        return result;
    }

    /**
     * True when the chosen-store table holds at least one row; errors from the query are not
     * caught here and reach the caller.
     */
    public boolean isStoreSet() {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor result = null;
        boolean storeSet = false;
        try {
            result = db.query(TABLE_NAME_SETSTORE, COUNT_COLUMN, null, null, null, null, null);
            // The COUNT query always returns one row, so column 0 of that row holds the count.
            result.moveToFirst();
            if (result.getInt(0) > 0) {
                storeSet = true;
            }
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }

        return storeSet;
    }

    /**
     * Replaces the chosen store: deleting every row first keeps the table at one row at most, so
     * isStoreSet and getMyStoreData see only this store. Only store number, name and zip code are
     * written; the other columns stay null.
     */
    public void updateSetStoreData(final BaseTargetLocation baseTargetLocation) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_SETSTORE, null, null);

        final ContentValues values = new ContentValues();
        values.put(STOREID_COL, baseTargetLocation.getStoreNumber());
        values.put(NAME_COL, baseTargetLocation.getName());
        values.put(ZIPCODE_COL, baseTargetLocation.getZipcode());
        db.insert(TABLE_NAME_SETSTORE, null, values);
    }

    /**
     * Clears the chosen store; after this isStoreSet returns false and getMyStoreData returns
     * null.
     */
    public void removeSetStoreData() {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(TABLE_NAME_SETSTORE, null, null);
    }

    /**
     * Reads the first row of the chosen-store table into a store object, passing id, name and zip
     * code in that order; returns null when no store is set or the read fails.
     */
    public BaseTargetLocation getMyStoreData() {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor result = null;
        BaseTargetLocation storeData = null;
        try {
            result = db.query(TABLE_NAME_SETSTORE, new String[]{STOREID_COL, NAME_COL, ZIPCODE_COL}, null, null, null, null, null);
            if (result.moveToFirst()) {
                storeData = StoreDataFactory.createStoreData(result.getString(0), result.getString(1), result.getString(2));
            }
        } catch (Exception e) {
            Log.e(TAG, " Exception while trying to read the set store's data ;  " + e);
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
        LogUtils.LOGD(TAG, "Retreived my store data:" + storeData);
        return storeData;
    }

    /**
     * Retrieve at most the 3 last recent stores (excluding the current one)
     */
    public List<BaseTargetLocation> getMyRecentStores(final BaseTargetLocation filteredStore) {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor result = null;
        String filtering = null;
        // With no store, or an empty store number, the WHERE clause stays null and every recent
        // store qualifies. Example: store number 1234 gives STOREID <> 1234.
        if (filteredStore != null && !TextUtils.isEmpty(filteredStore.getStoreNumber())) {
            filtering = STOREID_COL + " <> " + filteredStore.getStoreNumber();
        }
        final List<BaseTargetLocation> recentStores = new ArrayList<BaseTargetLocation>();
        try {
            // Distinct rows ordered by VIEWED_TIME, newest first, at most 3. upsertRecentStore
            // keeps one row per store id, so the result is the three most recently viewed stores.
            result = db.query(true, TABLE_NAME_RECENT_STORES, new String[]{NAME_COL, STOREID_COL, VIEWED_TIME_COL}, filtering, null, null, null, VIEWED_TIME_COL + " DESC", "3");
            while (result.moveToNext()) {
                // Column 0 is NAME and column 1 is STOREID; they go to the two-argument factory in
                // that order.
                recentStores.add(StoreDataFactory.createStoreData(result.getString(0), result.getString(1)));
            }
        } catch (Exception e) {
            Log.e(TAG, " Exception while trying to read recent stores data ;  " + e);
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
        LogUtils.LOGD(TAG, "Retreived my store data: " + recentStores);
        return recentStores;
    }

    /**
     * insert or update (based on what's already on the database) the passed store.
     */
    public void upsertRecentStore(final TargetLocation location) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Does nothing when the location or its store number is missing. The delete and the insert
        // share one transaction, so either both apply or neither does.
        if (location != null && !TextUtils.isEmpty(location.getStoreNumber())) {
            db.beginTransaction();
            try {
                // remove the existing item (if there is one)
                db.delete(TABLE_NAME_RECENT_STORES, STOREID_COL + "=?", new String[]{location.getStoreNumber()});

                // add new (with updated viewed time)
                final ContentValues rowToInsert = new ContentValues();
                rowToInsert.put(STOREID_COL, location.getStoreNumber());
                rowToInsert.put(NAME_COL, location.getName());
                // VIEWED_TIME is left out so the column default CURRENT_TIMESTAMP stamps the row,
                // which makes this store the newest for getMyRecentStores.
                db.insert(TABLE_NAME_RECENT_STORES, null, rowToInsert);

                // Without this mark, endTransaction rolls back both the delete and the insert.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the last 50 queries entered for product search.
     *
     * @return List of suggestions that represent recent product queries
     */
    public List<ISearchSuggestion> getProductSearchHistory(final String filter) {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();

        final List<ISearchSuggestion> recentProductSearches = new ArrayList<ISearchSuggestion>();
        Cursor result = null;
        try {
            final String query = "QUERY";
            final String category = "CATEGORY";
            final String endeca = "ENDECA";
            // Null when filter is blank, so every row qualifies; otherwise a prefix match on
            // QUERY.
            final String filterClause = buildWhereClauseForSearchQuery(query, filter);
            // A null column list selects every column; rows come newest DATE first, at most 50.
            result = db.query("search_history_products", null, filterClause, null, null, null, "DATE" + " DESC", "50");
            // Indices are looked up by name because all columns were requested and their positions
            // are not fixed here.
            final int queryIndex = result.getColumnIndex(query);
            final int endecaIndex = result.getColumnIndex(endeca);
            final int catIndex = result.getColumnIndex(category);
            while (result.moveToNext()) {
                // Each row becomes a suggestion built from the query, the ENDECA value and the
                // category, in that order.
                recentProductSearches.add(new HistorySuggestion(result.getString(queryIndex), result.getString(endecaIndex), result.getString(catIndex)));
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception while trying to read product search history : " + e);
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
        LogUtils.LOGD(TAG, "Retrieved product search history: " + recentProductSearches);
        return recentProductSearches;
    }

    /**
     * @return the most recent product search query, or null if there is none
     */
    public String getLastProductSearchHistory() {
        String lastQuery = null;
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor result = null;
        try {
            // Only the newest row by DATE; lastQuery stays null when the history is empty or the
            // read fails.
            result = db.query("search_history_products", null, null, null, null, null, "DATE" + " DESC", "1");
            final String queryName = "QUERY";
            final int nameIndex = result.getColumnIndex(queryName);
            if (result.moveToNext()) {
                lastQuery = result.getString(nameIndex);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception while trying to read product search history : " + e);
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
        return lastQuery;
    }

    /**
     * Adds the query string to the product search history.
     *
     * @param suggestion ISearchSuggestion (wrapper for Target Suggestion)
     */
    public void insertProductSearchHistory(final ISearchSuggestion suggestion) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Blank queries are skipped entirely. The insert and the trim run in one transaction.
        if (!StringUtils.isBlank(suggestion.getQuery())) {
            db.beginTransaction();
            try {
                final ContentValues values = new ContentValues();
                final String query = suggestion.getQuery();
                final String category = suggestion.getCategory();
                // SUGGEST is the query followed directly by the category, and that column is
                // UNIQUE ON CONFLICT REPLACE, so entering the same pair again replaces the old row
                // with a fresh DATE. Example: query "tv" with category "audio" stores "tvaudio";
                // with a blank category it stores just "tv".
                String suggText = query;
                if (!StringUtils.isBlank(suggestion.getCategory())) {
                    suggText += suggestion.getCategory();
                }
                values.put("QUERY", query);
                values.put("CATEGORY", category);
                values.put("SUGGEST", suggText);
                values.put("ENDECA", suggestion.getEndeca());

                // Wall-clock milliseconds; both the history order and the 50-row cap depend on
                // this value.
                final long date = System.currentTimeMillis();
                values.put("DATE", date);
                db.insert("search_history_products", null, values);

                // keep only the 50 newest entries
                final StringBuilder deletePredicate = new StringBuilder();
                deletePredicate.append("id IN (");
                deletePredicate.append("SELECT ").append("id");
                deletePredicate.append(" FROM ");
                deletePredicate.append("search_history_products");
                deletePredicate.append(" ORDER BY ").append("DATE").append(" DESC");
                // In SQLite a negative LIMIT means no limit, so the subquery selects every row
                // after the 50 newest. Example: with 51 rows only the oldest is deleted; with 50
                // or fewer, nothing is.
                deletePredicate.append(" LIMIT -1 OFFSET 50");
                deletePredicate.append(")");

                db.delete(
                        "search_history_products"
                        ,  deletePredicate.toString()
                        , null
                );


                // Without this mark, endTransaction rolls back both the insert and the trim.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Clears all queries from the product search history.
     */
    public void clearProductSearchHistory() {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Deletes every product history row; getLastProductSearchHistory then returns null.
        db.beginTransaction();
        try {
            db.delete("search_history_products", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wraps a bare query string in a suggestion and stores it through the main insert, so the same
     * blank check, replace-on-duplicate and 50-row cap apply.
     */
    public void insertProductSearchHistory(final String query) {
        insertProductSearchHistory(new HistorySuggestion(query));
    }

    /**
     * Returns a WHERE clause, or null when filter is blank, which the query methods treat as no
     * filter. Example: column QUERY and filter joe's give QUERY LIKE 'joe''s%'. SQLite LIKE
     * ignores case for ASCII letters by default.
     */
    private static String buildWhereClauseForSearchQuery(final String searchableColumn, final String filter) {
        final StringBuilder builder = new StringBuilder();
        if (!StringUtils.isBlank(filter)) {
            // prefix match on the column; single quotes are escaped for the SQL literal
            final String columnFilter = searchableColumn + " " + "LIKE" + " '" + filter.replace("'", "''") + "%" + "'";
            builder.append(columnFilter);
        }

        String query = null;
        // builder holds either nothing or the clause, so this yields null exactly when no filter
        // was added.
        if (!StringUtils.isBlank(builder.toString())) {
            query = builder.toString();
        }

        return query;
    }

    /**
     * Gets the StoreSearch History
     *
     * @return the search history
     */
    public List<ISearchSuggestion> getStoreSearchHistory(final String filter) {
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor result = null;
        final String query = "QUERY";
        // Same prefix filter as the product history, applied to the QUERY column.
        final String filterClause = buildWhereClauseForSearchQuery(query, filter);

        final List<ISearchSuggestion> recentStoreSearches = new ArrayList<ISearchSuggestion>();
        try {
            // The 50 newest rows by DATE from the store search table.
            result = db.query("search_history_fiats", null, filterClause, null, null, null, "DATE" + " DESC", "50");
            final int queryIndex = result.getColumnIndex(query);
            while (result.moveToNext()) {
                final HistorySuggestion suggestion = new HistorySuggestion(result.getString(queryIndex), false);
                suggestion.setStoreInHistory(false);
                recentStoreSearches.add(suggestion);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception while trying to read store search history : " + e);
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
        LogUtils.LOGD(TAG, "Retrieved store search history: " + recentStoreSearches);
        return recentStoreSearches;
    }

    /**
     * Insert the store search history item.
     */
    public void insertStoreSearchHistory(final ISearchSuggestion suggestion) {
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Blank queries are ignored. QUERY is UNIQUE ON CONFLICT REPLACE, so repeating a query
        // replaces its row and moves it to the newest DATE.
        if (!StringUtils.isBlank(suggestion.getQuery())) {
            db.beginTransaction();
            try {
                final ContentValues values = new ContentValues();
                final String query = suggestion.getQuery();
                values.put("QUERY", query);
                final long date = System.currentTimeMillis();
                values.put("DATE", date);
                db.insert("search_history_fiats", null, values);

                // keep only the 50 newest entries
                final StringBuilder deletePredicate = new StringBuilder();
                deletePredicate.append("id IN (");
                deletePredicate.append("SELECT ").append("id");
                deletePredicate.append(" FROM ");
                deletePredicate.append("search_history_fiats");
                deletePredicate.append(" ORDER BY ").append("DATE").append(" DESC");
                // Same trim as the product history: every row after the 50 newest by DATE is
                // deleted.
                deletePredicate.append(" LIMIT -1 OFFSET 50");
                deletePredicate.append(")");

                db.delete(
                        "search_history_fiats"
                        ,  deletePredicate.toString()
                        , null
                );


                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
