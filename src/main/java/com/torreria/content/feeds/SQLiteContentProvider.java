package com.torreria.content.feeds;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

/**
 * A content provider over one database file; a URI's last segment names the table.
 */
abstract class SQLiteContentProvider extends ContentProvider {

    protected abstract SDCardSQLiteOpenHelper getDatabaseHelper();

    @Override
    public boolean onCreate() {
        // Nothing is prepared here; the helper opens the database on its first call.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getDatabaseHelper().getReadableDatabase().query(uri.getLastPathSegment(), projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises SQLException instead of returning -1, so the returned URI always
        // carries a real row id.
        final long id = getDatabaseHelper().getWritableDatabase().insertOrThrow(uri.getLastPathSegment(), null,
                values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDatabaseHelper().getWritableDatabase().update(uri.getLastPathSegment(), values, selection,
                selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDatabaseHelper().getWritableDatabase().delete(uri.getLastPathSegment(), selection,
                selectionArgs);
    }

    public int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            // update goes through the helper's cached handle, which is this same db, so it runs
            // inside this transaction.
            final int count = update(uri, values, selection, selectionArgs);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Applies the operations in one transaction.
     */
    public void applyInTransaction(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            // applyBatch runs each operation through this provider's insert, update and delete,
            // all on the same handle, so the batch commits as a whole; an exception skips
            // setTransactionSuccessful, and endTransaction then rolls back.
            applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Closes the helper's database; the next call through the helper opens it again.
     */
    public void close() {
        getDatabaseHelper().close();
    }
}
