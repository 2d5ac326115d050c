/*
 * Fills the columns every feed entry shares; subclasses call super.map before adding their own. A
 * null eTag is stored as an empty string, while a null server action stays NULL and any other
 * value is stored as its enum name.
 */
package com.torreria.content.feeds;

import android.content.ContentValues;
import android.net.Uri;

import com.torreria.feeds.client.model.FeedEntry;

/**
 * Writes the columns every feed entry has.
 */
class AbstractLocationFeedSyncAdapter$BaseFeedEntrySerializer<T extends FeedEntry>
        extends AbstractLocationFeedSyncAdapter$RecordSerializer<T> {

    AbstractLocationFeedSyncAdapter$BaseFeedEntrySerializer(Uri tableUri) {
        super(tableUri);
    }

    @Override
    protected void map(T entry, ContentValues values) {
        values.put("entry_id", entry.id);
        values.put("created_date", entry.createdDate);
        values.put("modified_date", entry.modifiedDate);
        values.put("etag", entry.eTag != null ? entry.eTag : "");
        values.put("server_action", entry.serverAction != null ? entry.serverAction.name() : null);
    }
}
