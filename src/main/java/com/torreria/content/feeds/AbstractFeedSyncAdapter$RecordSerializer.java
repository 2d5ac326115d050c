/*
 * Subclasses fill ContentValues in map. serialize wraps each record in one insert for the fixed
 * table URI and appends it to the caller's list, so a whole batch can later be applied in one
 * transaction.
 */
package com.torreria.content.feeds;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Turns a record into an insert into a table.
 */
abstract class AbstractFeedSyncAdapter$RecordSerializer<T> {

    private final Uri mTableUri;

    AbstractFeedSyncAdapter$RecordSerializer(Uri tableUri) {
        mTableUri = tableUri;
    }

    public void serialize(ArrayList<ContentProviderOperation> opArray, T record) {
        final ContentValues values = new ContentValues();
        map(record, values);
        opArray.add(ContentProviderOperation.newInsert(mTableUri).withValues(values).build());
    }

    protected abstract void map(T record, ContentValues values);
}
