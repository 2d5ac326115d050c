/*
 * Narrows the base adapter so location feeds supply location serializers, and adds a second
 * factory for a cache serializer; fetch, store and merge are inherited unchanged.
 */
package com.torreria.content.feeds;

import android.net.Uri;

import com.torreria.feeds.client.model.FeedEntry;

/**
 * A feed asked for by position; its records are serialized with or without their distance.
 */
abstract class AbstractLocationFeedSyncAdapter<T extends FeedEntry> extends AbstractFeedSyncAdapter<T> {

    AbstractLocationFeedSyncAdapter(SQLiteContentProvider main, SQLiteContentProvider diffs, String table,
            Uri tableUri) {
        super(main, diffs, table, tableUri);
    }

    /**
     * The covariant return type makes subclasses return location serializers only.
     */
    @Override
    protected abstract AbstractLocationFeedSyncAdapter$RecordSerializer<T> createSerializer();

    /**
     * Serializer of records the server reports unchanged since the client cached them.
     */
    protected abstract AbstractLocationFeedSyncAdapter$RecordSerializer<T> createCacheSerializer();
}
