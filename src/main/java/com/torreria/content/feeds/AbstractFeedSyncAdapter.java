/*
 * An incremental sync of one feed table between a main store and a diffs store. fetchAndStore
 * empties the diffs table, asks for entries newer than the main table's largest modified_date, and
 * writes them into diffs in one transaction. merge then folds diffs into main, matching rows on
 * entry_id, and empties diffs again. merge works on whatever fetchAndStore left in diffs, so it
 * has to follow it.
 */
package com.torreria.content.feeds;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import com.torreria.feeds.client.model.FeedEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the feed entries changed since the newest one stored, writes them into the server-diffs
 * store, and merges that into the main store by entry id.
 */
abstract class AbstractFeedSyncAdapter<T extends FeedEntry> {

    private final SQLiteContentProvider mMain;
    private final SQLiteContentProvider mDiffs;
    private final String mTable;
    private final Uri mTableUri;
    private AbstractFeedSyncAdapter$RecordSerializer<T> mSerializer;

    AbstractFeedSyncAdapter(SQLiteContentProvider main, SQLiteContentProvider diffs, String table, Uri tableUri) {
        mMain = main;
        mDiffs = diffs;
        mTable = table;
        mTableUri = tableUri;
    }

    protected Uri getTableUri() {
        return mTableUri;
    }

    /**
     * Created on first use and then reused for every entry.
     */
    protected AbstractFeedSyncAdapter$RecordSerializer<T> getSerializer() {
        if (mSerializer == null) {
            mSerializer = createSerializer();
        }
        return mSerializer;
    }

    protected abstract AbstractFeedSyncAdapter$RecordSerializer<T> createSerializer();

    /**
     * @return the entries changed since startDate, or null when nothing was asked for
     */
    protected abstract List<T> fetchSince(long startDate) throws IOException;

    protected void serialize(ArrayList<ContentProviderOperation> opArray, List<T> list) {
        for (T entry : list) {
            getSerializer().serialize(opArray, entry);
        }
    }

    public void fetchAndStore() throws IOException {
        // Clearing first means a fetch that returns null or throws leaves diffs empty rather than
        // still holding the previous batch.
        mDiffs.delete(mTableUri, null, null);
        final List<T> list = fetchSince(newestModifiedDate());
        if (list == null) {
            return;
        }
        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        serialize(ops, list);
        try {
            mDiffs.applyInTransaction(ops);
        } catch (OperationApplicationException e) {
            // Rethrown as IOException so callers deal with one failure type; by this point
            // endTransaction has rolled the batch back.
            throw new IOException("Could not store the feed: " + e.getMessage());
        }
    }

    public void merge() {
        new SimpleNonFeedTableMerger(mMain, mDiffs, mTable, "_id", new String[] {"entry_id"}).merge();
        // Diffs are emptied only after the merger returns, so a merge that throws leaves them in
        // place.
        mDiffs.delete(mTableUri, null, null);
    }

    private long newestModifiedDate() {
        final Cursor c = mMain.query(mTableUri, new String[] {"MAX(modified_date)"}, null, null, null);
        try {
            // On an empty table MAX() yields one NULL row, so the fetch starts from 0 and asks for
            // every entry.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
